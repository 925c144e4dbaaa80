package com.telvitor.browser.interfaces;

public interface j_IEditStateObserver {

    /**
     * Each change passes the new edit state as true or false.
     */
    void onEditStateChanged(boolean editState);
}
