package com.telvitor.browser.interfaces;

public interface aj_IVideoPlay {

    void onPlay();

    void onConfirm();

    void onReset();

}
