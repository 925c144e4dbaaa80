package com.telvitor.browser.interfaces;

/**
 * Carries no flag, so implementers must read the current fullscreen state themselves.
 */
public interface k_IFullScreenDelegate {

    /**
     * Called on a touch down in a page or on the home page.
     */
    void restoreFullScreen();

}
