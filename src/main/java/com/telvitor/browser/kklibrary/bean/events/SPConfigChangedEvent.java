package com.telvitor.browser.kklibrary.bean.events;

/**
 * Posted when a boolean setting changes: its new value and its preference key.
 */
public class SPConfigChangedEvent {
    public final boolean value;
    public final String key;

    public SPConfigChangedEvent(boolean value, String key) {
        this.value = value;
        this.key = key;
    }
}
