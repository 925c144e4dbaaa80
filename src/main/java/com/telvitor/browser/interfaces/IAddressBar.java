package com.telvitor.browser.interfaces;

public interface IAddressBar {

    void clearInput();

    void setProgressState(int state, boolean switchToSmart);

    /**
     * The animated variant adds a duration; nothing here checks the other arguments.
     */
    void setProgressStateAnimated(int newState, boolean like, int duration);

    void setIconVisibility(int iconId, boolean visible);

}
