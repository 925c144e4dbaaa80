/*
 * Single-method callback for ending the app.
 */
package com.telvitor.browser.crashhandler;

public interface c_IExit {
    public void gotoExit();
}
