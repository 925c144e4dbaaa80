/*
 * Reports an int load status for a URL load, paired with a string tag.
 */
package com.telvitor.browser.interfaces;

public interface IWbLoadUrlStatusObserver {

    void onLoadUrlStatus(int loadStatus, String tag);

}
