package com.telvitor.browser.interfaces;

/**
 * Each menu action is a separate no-argument call, so implementers carry any needed state.
 */
public interface ae_IToolbarMenuDelegate {

    void openHistory();

    void openBookmarks();

    void openSettings();

    void openDownloads();

    void exitBrowser();

    void toggleImageMode();

    void toggleUserAgent();

    void openNews();

    void toggleNightMode();
}
