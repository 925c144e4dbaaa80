package com.telvitor.browser.kklibrary.bean.events;

public class GoBrowserActivityEvent {
    private long delay;
    private int type;

    /**
     * @param type  :which activity will be open type
     */
    public GoBrowserActivityEvent(int type, long delay) {
        // The delay is stored exactly as passed. Its unit is defined by whoever handles the event.
        this.delay = delay;
        this.type = type;
    }

    public long getDelay() {
        return delay;
    }

    public int getType() {
        return type;
    }
}
