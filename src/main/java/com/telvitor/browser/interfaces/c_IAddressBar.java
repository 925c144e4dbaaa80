package com.telvitor.browser.interfaces;

public interface c_IAddressBar {

    void updateState(int newProgress, boolean isHome, int tabId);

    void resetAddress();

    void onTabStarted(int tabId, boolean isHome);

    void onTabFinished(int tabId, boolean isHome);

}
