/*
 * Shows a dialog pinned to the bottom of the screen with a slide-in window animation, and
 * stretches it to the full display width each time it is shown.
 */
package com.telvitor.browser.video.share;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;

public class CommonBottomDialog extends b_CommonBaseDialog {

    /**
     * Kept for show(), which casts it to Activity, so a non-Activity context here throws
     * ClassCastException on show.
     */
    private Context context;

    public CommonBottomDialog(Context context) {
        super(context, R.style.common_dialog);

        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_show_from_bottom);
    }

    @Override
    public void show() {
        // Width is applied after super.show(), so each show resets it to the display's current
        // width, e.g. 1080 px on a 1080-wide screen.
        super.show();
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
    }
}
