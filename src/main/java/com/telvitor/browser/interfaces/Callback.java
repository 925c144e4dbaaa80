/*
 * Declares a single-method callback that reports whether something was saved.
 */
package com.telvitor.browser.interfaces;

public interface Callback {
    void onResult(boolean saved);
}
