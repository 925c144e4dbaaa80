/*
 * Shows a loading dialog whose icon spins for as long as it is visible. The constructor sets the
 * layout, stops taps outside from closing it, builds a looping rotation animator and fixes the
 * window position. show() starts the animator after the dialog appears, and dismiss() cancels it.
 */
package com.telvitor.browser.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;
import com.telvitor.browser.env.a_AppEnv;

public class r_LoadingCircleDialog extends b_CommonBaseDialog {

    private static final String TAG = "r_LoadingCircleDialog";
    private ObjectAnimator animator;
    private Context context;

    public r_LoadingCircleDialog(Context context) {
        super(context, R.style.custom_toast_dialog);
        setContentView(R.layout.custom_loading_circle_dialog);
        this.context = context;
        setCanceledOnTouchOutside(false);

        // This must follow setContentView, because findViewById only finds loading_icon once the
        // layout is set.
        setupLoadingAnimation();
    }

    public void setupLoadingAnimation() {
        ImageView loading_icon = findViewById(R.id.loading_icon);
        animator = ObjectAnimator.ofFloat(loading_icon, "rotation", 0, 360);  // 旋转动画，在show()中启动，在dismiss()中取消
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);         // 无限循环
        animator.setRepeatMode(ObjectAnimator.RESTART);

        //设置window位置
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // getDimension returns pixels as a float, and the cast drops any fraction.
        int dimension =  (int)KKApp.getKKAppContext().getResources().getDimension(R.dimen.dialog_loading_margin_bottom_height);
        params.x = 0;
        // The offset is half the screen height minus the bottom-margin dimension, so a 1920 px
        // screen with a 200 px dimension gives y = 960 - 200 = 760.
        params.y = a_AppEnv.heightPixels/2 - dimension;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        if (null != animator) {
            animator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != animator) {
            // Cancelling stops the endlessly repeating rotation so it does not keep running once
            // the dialog is gone.
            animator.cancel();
        }
    }
}
