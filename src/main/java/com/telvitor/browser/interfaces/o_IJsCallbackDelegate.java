package com.telvitor.browser.interfaces;

import com.telvitor.browser.tabview.d_TabView;

public interface o_IJsCallbackDelegate {

    /**
     * The originating TabView comes with the message, so one delegate can serve several tabs.
     */
    void onJsCallback(d_TabView tabView, String message);

}
