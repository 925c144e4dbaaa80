package com.telvitor.browser.interfaces;

public interface ak_IViewShownListener {
    /**
     * Shown and hidden are separate calls, so implementers must handle both.
     */
    void onViewShown();
    void onViewHidden();
}
