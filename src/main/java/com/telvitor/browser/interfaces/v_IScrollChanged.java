package com.telvitor.browser.interfaces;

/**
 * No scroll position or delta is passed. c_KiKiWebView reports the first four to a_ContentView;
 * d_TabView reports the last three through TabViewManager.
 */
public interface v_IScrollChanged {

    void onScrollStopped();

    void onScrollToTop();

    void onScrollDown();

    void onScrollUp();

    void onLongPage();

    void onVisible();

    void onDetached();

}
