package com.telvitor.browser.interfaces;

public interface ac_ITabChangedObserver {

    /**
     * The previous value comes first and the current value second.
     */
    void onTabChanged(String lastUrlOrSearchStr, String currentUrlOrSearch);

}
