/*
 * Listener with a no-argument click callback and a URL click callback.
 */
package com.telvitor.browser.history;

public interface g_IHistoryItemClick {
    void onItemClick2();

    void onItemUrlClick(String url);
}
