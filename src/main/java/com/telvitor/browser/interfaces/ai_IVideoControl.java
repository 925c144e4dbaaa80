package com.telvitor.browser.interfaces;

/**
 * The commands return nothing, so callers cannot tell whether one took effect.
 */
public interface ai_IVideoControl {

    void onBackPressed();

    void close();

    void pause();

}
