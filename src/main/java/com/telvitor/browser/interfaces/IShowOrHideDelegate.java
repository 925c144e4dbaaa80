package com.telvitor.browser.interfaces;

public interface IShowOrHideDelegate {
    /**
     * isShowing lets callers avoid repeating a show or a hide.
     */
    void showView();

    void hideView();

    void onShowAnimationEnd();

    void onHideAnimationEnd();

    boolean isShowing();
}
