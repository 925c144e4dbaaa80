package com.telvitor.browser.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.env.a_AppEnv;

/**
 * App-wide tips: a custom Toast near the bottom of the screen (durations above 2 s show it long),
 * or a ToastDialog with a clickable text on an Activity.
 */
public class k_CustomToastUtils {
    private static k_CustomToastUtils theInstance;
    private Toast theToast;
    private int theY;

    public static synchronized k_CustomToastUtils instance() {
        if (theInstance == null) {
            theInstance = new k_CustomToastUtils();
            theInstance.set_Y_of_theLayoutParams();
        }
        return theInstance;
    }

    /** Places the toast an eighth of the screen height above the bottom edge. */
    public void set_Y_of_theLayoutParams() {
        theY = a_AppEnv.heightPixels / 8;
    }

    private void show(CharSequence text, int iconId, int durationMs) {
        View view = LayoutInflater.from(KKApp.getKKAppContext()).inflate(R.layout.f2_custom_toast, null);
        ((TextView) view.findViewById(R.id.f2_toast_text)).setText(text);
        if (iconId != 0) {
            ImageView icon = (ImageView) view.findViewById(R.id.f2_toast_icon);
            icon.setImageResource(iconId);
            icon.setVisibility(View.VISIBLE);
        }
        if (theToast != null) {
            theToast.cancel();
        }
        theToast = new Toast(KKApp.getKKAppContext());
        theToast.setView(view);
        theToast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        theToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, theY);
        theToast.show();
    }

    private String str(int resId) {
        return KKApp.getKKAppContext().getString(resId);
    }

    public void gotoShowToast(int resId) {
        show(str(resId), 0, 0);
    }

    public void gotoShowToast2(int resId, int iconId) {
        show(str(resId), iconId, 0);
    }

    public void gotoShowToastByString(String text) {
        show(text, 0, 0);
    }

    public void gotoShowToastWithDuration(int resId, int durationMs) {
        show(str(resId), 0, durationMs);
    }

    public void showToast(int resId) {
        show(str(resId), 0, 0);
    }

    public void showToast(int resId, int durationMs) {
        show(str(resId), 0, durationMs);
    }

    public void showToast(String text, int durationMs) {
        show(text, 0, durationMs);
    }

    public void showToastWithDuration(int resId, int durationMs) {
        show(str(resId), 0, durationMs);
    }

    public void showToastForDuration(String text, int durationMs) {
        show(text, 0, durationMs);
    }

    /** Tip with a "View" text that runs the listener, pointing down at the toolbar. */
    public void gotoToastDialog01(Activity activity, int resId, View.OnClickListener listener) {
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setTipText(activity.getString(resId));
        dialog.setClickText(activity.getString(R.string.extract_view_now));
        dialog.setClickBtnClickListener(listener);
        dialog.setBottomArrowIvVisibility(true);
        dialog.show();
    }

    public void gotoToastDialog03(Activity activity, String text, String clickText, int delayMs, View.OnClickListener listener) {
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setTipText(text);
        dialog.setClickText(clickText);
        dialog.setDelayTime(delayMs);
        dialog.setClickBtnClickListener(listener);
        dialog.setBottomArrowIvVisibility(false);
        dialog.show();
    }
}
