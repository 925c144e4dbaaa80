package com.telvitor.browser.interfaces;

/**
 * Offers just show and hide; there is no query for visibility.
 */
public interface ab_ISuspensionWindow {

    void show();

    void hide();
}
