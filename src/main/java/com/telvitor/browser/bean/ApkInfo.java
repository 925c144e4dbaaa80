package com.telvitor.browser.bean;

public class ApkInfo extends BaseFileClass {
    private boolean installed;

    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
}
