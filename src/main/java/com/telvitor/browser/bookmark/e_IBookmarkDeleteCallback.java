package com.telvitor.browser.bookmark;

/**
 * Callback fired after a bookmark deletion.
 */
public interface e_IBookmarkDeleteCallback {
    void onDelete();
}
