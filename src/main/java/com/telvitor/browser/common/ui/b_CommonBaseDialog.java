package com.telvitor.browser.common.ui;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's dialogs; the theme (e.g. R.style.common_dialog) gives the look. */
public class b_CommonBaseDialog extends Dialog {
    public b_CommonBaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
