package com.telvitor.browser.interfaces;

public interface af_ITouchListener {

    /**
     * y is relative to the screen; x is relative to the web view.
     */
    void onTouchDown(float x, float y);
}
