package com.telvitor.browser.bookmark;

/**
 * Reports whether the bookmark view is showing.
 */
public interface g_IBookmarkObserver {
    void onStateChanged(boolean isShowing);
}
