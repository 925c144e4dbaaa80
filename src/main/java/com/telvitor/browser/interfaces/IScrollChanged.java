package com.telvitor.browser.interfaces;

/**
 * Four no-argument events; no scroll position or delta is passed.
 */
public interface IScrollChanged {

    void onScrollTop();

    void onScrollBottom();

    void onScrollUp();

    void onScrollDown();

}
