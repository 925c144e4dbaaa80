package com.telvitor.browser.interfaces;

/**
 * Open and close are separate calls, so implementers must track the open state.
 */
public interface q_IOpenToolBarTopMore {

    void openMoreMenu();

    void closeMoreMenu();

}
