package com.telvitor.browser.interfaces;

/**
 * Start and finish carry the same two arguments, so the two calls can be matched by type.
 */
public interface s_IProgressCallback {

    void onTabStarted(int tabId, boolean isHome);

    void onTabFinished(int tabId, boolean isHome);

}
