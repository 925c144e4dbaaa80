package com.telvitor.browser.interfaces;

/**
 * module is an unchecked int, and its values are defined by the callers.
 */
public interface r_IOpenUrlDelegate {

    /**
     * on open url
     */
    void OpenUrlWithAction(int module,String url, boolean isUserAction);
}
