package com.telvitor.browser.interfaces;

/**
 * Carries no flag, so implementers must read the current fullscreen state themselves.
 */
public interface IFullScreenDelegate {

    /**
     * Notify fullscreen operation has been executed,
     * update UI after execution
     */
    void onFullScreenToggled();

}
