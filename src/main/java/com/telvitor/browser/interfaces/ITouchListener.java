package com.telvitor.browser.interfaces;

public interface ITouchListener {

    /**
     * Only move coordinates are delivered; there are no down or up events.
     */
    void onTouchMove(float x, float y);
}
