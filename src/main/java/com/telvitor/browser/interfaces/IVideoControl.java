package com.telvitor.browser.interfaces;

/**
 * The commands return nothing, so callers cannot tell whether one took effect.
 */
public interface IVideoControl {

    void play();

    void pause();

    void stop();

}
