package com.telvitor.browser.bookmark;

/**
 * Callbacks for bookmark item and url clicks.
 */
public interface IBookmarkItemClick {
    void onItemClick();
    void onUrlClick(String url);
}
