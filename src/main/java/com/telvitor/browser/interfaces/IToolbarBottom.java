/*
 * Receives click callbacks for navigation (backward, forward, home), window (multi-window, close)
 * and menu actions.
 */
package com.telvitor.browser.interfaces;

public interface IToolbarBottom {

    void onBackwardClick();

    void onForwardClick();

    void onHomeClick();

    void onMultiWindowClick();

    void onMenuClick();

    void onCloseWindowClick();

}
