package com.telvitor.browser.kklibrary.bean;

/**
 * A single on/off switch stored as JSON (e.g. "godownload_flag").
 */
public class NormalSwitchBean {
    private boolean switchStatus;

    public boolean isSwitchStatus() { return switchStatus; }
}
