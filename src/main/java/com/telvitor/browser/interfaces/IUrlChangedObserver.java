/*
 * Reports a URL change with its load status, back-navigation availability and a tag.
 */
package com.telvitor.browser.interfaces;

public interface IUrlChangedObserver {

    void onUrlChanged(String url, int loadStatus, boolean canGoBack, String tag);

}
