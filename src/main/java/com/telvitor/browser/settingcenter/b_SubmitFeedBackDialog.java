package com.telvitor.browser.settingcenter;

import android.content.Context;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.h_LoadingDialog;

/** Progress dialog shown while feedback is being sent. */
public class b_SubmitFeedBackDialog extends h_LoadingDialog {
    public b_SubmitFeedBackDialog(Context context) {
        super(context);
        setText(context.getString(R.string.set_feedback_sending));
    }
}
