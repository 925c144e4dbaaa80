/*
 * Callback with a single no-argument method for signalling completion.
 */
package com.telvitor.browser.history;

public interface f_IHistoryDeleteCallback {
    void onComplete();
}
