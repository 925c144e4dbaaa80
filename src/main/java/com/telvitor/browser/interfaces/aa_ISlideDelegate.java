package com.telvitor.browser.interfaces;

/**
 * Slide prompt view delegate
 */
public interface aa_ISlideDelegate {

    void onSlideStart(float x, float y);

    void onSlideEnd(float x, float y);

    void onSlideBack(float translateX);

    void onSlideForward(float translateX);

    void resetArrows();
}
