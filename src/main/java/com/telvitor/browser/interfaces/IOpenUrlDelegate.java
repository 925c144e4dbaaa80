package com.telvitor.browser.interfaces;

/**
 * module is an unchecked int, and its values are defined by the callers.
 */
public interface IOpenUrlDelegate {

    /**
     * on open url
     */
    void onOpenUrl(int module,String url, boolean isUserAction);
}
