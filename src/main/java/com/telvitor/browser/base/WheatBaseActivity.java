/*
 * Reapplies display preferences from the shared config manager each time the activity resumes:
 * dimmed brightness in night mode, a portrait lock when screen lock is set, and the full-screen
 * state. After a configuration change it refreshes the screen size cached in a_AppEnv and has the
 * toast helper reset its Y position. On pause it hides the soft keyboard for the focused view.
 */
package com.telvitor.browser.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class WheatBaseActivity extends BaseActivity {

    private static String TAG = "WheatBaseActivity";

    @Override
    protected void onResume() {
        super.onResume();
        // Night mode sets window brightness to 0.1 on the 0 to 1 scale. Otherwise
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system, so leaving night mode undoes
        // the dimming on the next resume.
        if (a_ConfigManager.getInstance().is_NightMode()) {
            setScreenBrightness(0.1f);
        } else {
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
        if (a_ConfigManager.getInstance().get_isScreenLock()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // UNSPECIFIED lets the system choose the orientation again once the lock is cleared.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        ag_SysUtils.setFullScreen(this, a_ConfigManager.getInstance().get_isFullScreen());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDisplayMetrics();
    }

    private void updateDisplayMetrics() {
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        a_AppEnv.widthPixels = m.widthPixels;
        a_AppEnv.heightPixels = m.heightPixels;
        k_CustomToastUtils.instance().set_Y_of_theLayoutParams();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gotoHideSoftInputFromWindow();
    }

    /**
     * Affects only this window. The params are written back through setAttributes, because editing
     * the returned object alone does not apply them.
     */
    protected void setScreenBrightness(float v) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = v;
        getWindow().setAttributes(lp);
    }

    protected void gotoHideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token comes from whichever view holds focus, so with no focused view nothing
        // is hidden.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
