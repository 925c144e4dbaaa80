package com.telvitor.browser.interfaces;

public interface z_IShowOrHideDelegate {
    /**
     * isShown lets callers avoid repeating a show or a hide.
     */
    void toggleToolbar();

    void hideToolbarWithAnimation();

    void show();

    void hide();

    boolean isShown();
}
