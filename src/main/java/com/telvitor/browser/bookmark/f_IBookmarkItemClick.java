package com.telvitor.browser.bookmark;

/**
 * Callbacks for bookmark item and url clicks.
 */
public interface f_IBookmarkItemClick {
    void onItemClick();
    void onUrlClick(String url);
}
