package com.telvitor.browser.interfaces;

/**
 * Slide prompt view delegate
 */
public interface ISlideDelegate {

    /**
     * Slide gesture arrives as begin, offset, move, end and fling events.
     */
    void onSlideBegin();

    void onSlideOffsetChanged(float slideOffset);

    void onSlideMove(float dx, float dy);

    void onSlideEnd(float slideDistance);

    void onSlideFling(float x, float y);
}
