/*
 * Manages the browser's full-screen mode through a floating button and two show-or-hide delegates,
 * one for the address bar and one for the search bar. setup must be called before any other
 * method: it stores the delegates, finds the button and progress views, reads the saved
 * full-screen setting, and registers for config changes. A click on the button calls hideBars,
 * which brings the bars back through the delegates, hides the button and sets toolbarHidden.
 * exitFullScreen hides the bars and shows the button. restoreFullScreen calls it again when full
 * screen is enabled and toolbarHidden is set. onBooleanConfigChanged keeps fullScreenEnabled in
 * step with the ENABLE_FULL_SCREEN key.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.z_IShowOrHideDelegate;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.m_DensityUtil;

/**
 * 全屏
 */

public class b_FullScreenController implements View.OnClickListener, IConfigObserver, k_IFullScreenDelegate {
    /**
     * Set true by hideBars and false by exitFullScreen. restoreFullScreen reads it to decide
     * whether to call exitFullScreen again.
     */
    private boolean toolbarHidden;
    private boolean fullScreenEnabled;

    private Activity activity;

    private z_IShowOrHideDelegate addressBarDelegate;
    private z_IShowOrHideDelegate searchBarDelegate;

    private FullScreenButton fullScreenButton;

    private f_SearchPageController searchPageController;

    private View fullscreenProgress;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public b_FullScreenController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setup.
     *
     * @param addressBarDelegate   the address bar delegate
     * @param searchBarDelegate    the search bar delegate
     * @param searchPageController the search page controller
     */
    public void setup(z_IShowOrHideDelegate addressBarDelegate,
                      z_IShowOrHideDelegate searchBarDelegate,
                      f_SearchPageController searchPageController) {
        this.addressBarDelegate = addressBarDelegate;
        this.searchBarDelegate = searchBarDelegate;
        this.searchPageController = searchPageController;
        fullScreenButton = (FullScreenButton) activity.findViewById(R.id.full_screen_btn);
        fullScreenButton.setOnClickListener(this);

        fullscreenProgress = activity.findViewById(R.id.fullscreen_progress);

        fullScreenEnabled = a_ConfigManager.getInstance().get_isFullScreen();
        // Positioning waits 100 ms so the screen sizes in a_AppEnv are in place. The margins are
        // each screen size minus 110, minus m_DensityUtil.getHeight for 10.0F. For example, a
        // width of 1080 with 30 from getHeight gives 940.
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {
            @Override
            public void run() {
                fullScreenButton.setMargins(a_AppEnv.widthPixels - 110 - m_DensityUtil.getHeight(activity, 10.0F),
                        a_AppEnv.heightPixels - 110 - m_DensityUtil.getHeight(activity, 10.0F));
                if (fullScreenEnabled) {
                    fullScreenButton.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        // With full screen off, the button is hidden at once, and toolbarHidden starts true so
        // that restoreFullScreen does nothing.
        if (fullScreenEnabled) {
            toolbarHidden = false;
        } else {
            fullScreenButton.setVisibility(View.GONE);
            toolbarHidden = true;
        }
        //注册配置监听
        a_ConfigManager.getInstance().addToArrayList(this);
    }

    @Override
    public void onClick(View v) {
        hideBars(true);
        fullscreenProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Hide bars.
     *
     * @param animate the animate
     */
    public void hideBars(boolean animate) {
        if (animate) {
            // With animation, the address bar goes through toggleToolbar, which only ever shows
            // it. Without animation, it is made visible directly.
            addressBarDelegate.toggleToolbar();
        } else {
            addressBarDelegate.show();
        }

        // If the search page is showing, its own toolbar is used instead of the search bar
        // delegate.
        if (searchPageController.isShown()) {
            searchPageController.toggleToolbar();
        } else {
            searchBarDelegate.toggleToolbar();
        }
        fullScreenButton.setVisibility(View.GONE);
        toolbarHidden = true;

    }

    /**
     * Exit full screen.
     *
     * @param animate the animate
     */
    public void exitFullScreen(boolean animate) {
        // Each bar is hidden only if it is currently shown. The search bar always uses its
        // animated hide.
        if (addressBarDelegate.isShown()) {
            if (animate) {
                addressBarDelegate.hideToolbarWithAnimation();
            } else {
                addressBarDelegate.hide();
            }
        }

        if (searchBarDelegate.isShown()) {

            searchBarDelegate.hideToolbarWithAnimation();
        }
        fullScreenButton.setVisibility(View.VISIBLE);
        toolbarHidden = false;
    }

    @Override
    public void restoreFullScreen() {
        // 重新切回来的时候处于全屏状态
        if (fullScreenEnabled && toolbarHidden) {
            exitFullScreen(true);
        }
    }

    /**
     * Update button position.
     */
    public void updateButtonPosition() {
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {
            @Override
            public void run() {
                fullScreenButton.setMargins(a_AppEnv.widthPixels - 110 - m_DensityUtil.getHeight(activity, 10.0F),
                        a_AppEnv.heightPixels - 110 - m_DensityUtil.getHeight(activity, 10.0F));
            }
        }, 100);
    }

    /**
     * Unregister config observer.
     */
    public void unregisterConfigObserver() {
        a_ConfigManager.getInstance().removeFromArrayList(this);
    }

    @Override
    public void onStringConfigChanged(String key, String newValue) {

    }

    @Override
    public void onBooleanConfigChanged(String key, boolean newValue) {
        // Only this key is tracked. The new value takes effect on the next restoreFullScreen, and
        // the button's visibility is not changed here.
        if (key.equals("ENABLE_FULL_SCREEN")) {
            fullScreenEnabled = newValue;
        }
    }

    @Override
    public void onIntConfigChanged(String key, int value) {

    }

}
