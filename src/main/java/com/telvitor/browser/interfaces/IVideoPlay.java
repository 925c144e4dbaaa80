package com.telvitor.browser.interfaces;

public interface IVideoPlay {

    /**
     * Only start and pause are reported; there is no stop or end notice.
     */
    void onVideoStarted();

    void onVideoPaused();

}
