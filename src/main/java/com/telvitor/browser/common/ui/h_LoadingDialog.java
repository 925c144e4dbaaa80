/*
 * Modal loading dialog with a spinning icon and an optional text line. The constructor sets the
 * layout, disables outside touches and, in initIDS, builds an endlessly repeating animator and
 * positions the window. show starts the animator and dismiss cancels it, so the spin runs only
 * while the dialog is up.
 */
package com.telvitor.browser.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.env.a_AppEnv;

public class h_LoadingDialog extends b_CommonBaseDialog {
    private ValueAnimator theValueAnimator;
    private Context mContext;
    private TextView tv_loading_text;
    public h_LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.custom_loading_dialog);
        // mContext must be set before initIDS, which reads its resources for the margin.
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        initIDS();
    }

    public void initIDS() {
        tv_loading_text = (TextView) findViewById(R.id.loading_text);
        final ImageView imageView = (ImageView) findViewById(R.id.loading_icon);

        // Counts 1 to 13 over 1200 ms and repeats forever; each update starts a rotation from
        // (v-1)*30 to v*30 degrees, e.g. v=4 turns the icon from 90 to 120, so it advances in
        // 30-degree steps.
        theValueAnimator = ValueAnimator.ofInt(1, 13);
        LinearInterpolator theLinearInterpolator = new LinearInterpolator();
        theValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ObjectAnimator theAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{(animatedValue - 1) * 30, animatedValue * 30});
                theAnimator.start();
            }
        });

        theValueAnimator.setDuration(1200);
        theValueAnimator.setInterpolator(theLinearInterpolator);
        theValueAnimator.setRepeatCount(-1);
        theValueAnimator.setRepeatMode(ValueAnimator.RESTART);

        //定位
        Window mWindow = getWindow();
        WindowManager.LayoutParams mWindowLayoutParams = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        // y is half of a_AppEnv.heightPixels minus the bottom margin, e.g. 1920 and 200 give 760;
        // x stays 0.
        int bottom_margin = (int) mContext.getResources().getDimension(R.dimen.dialog_loading_margin_bottom_height);
        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = (a_AppEnv.heightPixels / 2) - bottom_margin;
        mWindow.setAttributes(mWindowLayoutParams);
    }

    public void setText(String theString) {
        // A null argument keeps the layout's current text.
        if (theString != null) tv_loading_text.setText(theString);
    }

    @Override public void show() {
        super.show();
        // The animator starts only after the dialog is shown.
        if (theValueAnimator != null) theValueAnimator.start();
    }

    @Override public void dismiss() {
        super.dismiss();
        // Cancelling stops the repeating updates, so no new rotations start after the dialog
        // closes.
        if (theValueAnimator != null) theValueAnimator.cancel();
    }
}
