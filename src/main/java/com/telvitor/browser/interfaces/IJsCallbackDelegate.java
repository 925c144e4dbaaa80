package com.telvitor.browser.interfaces;

import com.telvitor.browser.tabview.TabView;

public interface IJsCallbackDelegate {

    /**
     * The originating TabView comes with the message, so one delegate can serve several tabs.
     */
    void onJsCallback(TabView tabView, String message);

}
