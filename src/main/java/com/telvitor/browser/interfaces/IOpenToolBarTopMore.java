package com.telvitor.browser.interfaces;

/**
 * Open and close are separate calls, so implementers must track the open state.
 */
public interface IOpenToolBarTopMore {

    void onOpenTopMore();

    void onCloseTopMore();

}
