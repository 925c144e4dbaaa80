/*
 * Handles a JavaScript callback that asks a tab to open a URL. The work is posted through the
 * thread manager. When it runs, it reloads a home page that has no forward history with the
 * current image and night settings, applies the global zoom as the font size, then loads the URL
 * and hides the home view.
 */
package com.telvitor.browser.impl;

import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.o_IJsCallbackDelegate;
import com.telvitor.browser.tabview.d_TabView;

/**
 * js回调接口
 */
public class e_JsCallbackImpl implements o_IJsCallbackDelegate {

    @Override
    public void onJsCallback(final d_TabView tab, final String url) {
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                if (tab.isHomePage() && !tab.canGoForward()) {//通知主页
                    a_ConfigData _Config = new a_ConfigData(
                            a_ConfigManager.getInstance().is_ImgMode(),
                            a_ConfigManager.getInstance().is_NightMode());
                    tab.reloadWithConfig(_Config);
                }
                tab.setFontSize(TabViewManager.instance().getZoomPercent());

                tab.loadUrlAndHideHome(url);
            }
        });
    }
}
