package com.telvitor.browser.interfaces;

/**
 * Every handler takes no arguments, so implementers must read current state themselves.
 */
public interface IToolbarBottom {

    void onBackClick();

    void onForwardClick();

    void onHomeClick();

    void onTabsClick();

    void onMenuClick();

    void onSearchClick();

}
