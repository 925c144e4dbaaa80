package com.telvitor.browser.interfaces;

/**
 * Start and finish carry the same two arguments, so the two calls can be matched by type.
 */
public interface IProgressCallback {

    void onProgressStarted(int type, boolean isActivate);

    void onProgressFinished(int type, boolean isActivate);

}
