package com.telvitor.browser.kklibrary.bean.events;

/**
 * Asks the site list to hide the row at a position once its site went to the home page.
 */
public class SyncSiteItemHideEvent {
    private int position;

    public SyncSiteItemHideEvent(int position) {
        this.position = position;
    }

    public int getPosition() { return position; }
}
