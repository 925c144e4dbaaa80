package com.telvitor.browser.kklibrary.bean;

/**
 * Server ad switches (getAdSwitch), stored by ConfigManager.set_AdSwitch.
 */
public class AdSwitchBean {
    private String adVersion;
    private boolean fbStart;
    private boolean fbHomenative;
    private boolean backHome;
    private boolean exitApp;
    private boolean adjustLife;
    private boolean videoPlug;
    private boolean videoCustom;
    private boolean adSearch;

    public String getAdVersion() { return adVersion; }
    public boolean isFbStart() { return fbStart; }
    public boolean isFbHomenative() { return fbHomenative; }
    public boolean isBackHome() { return backHome; }
    public boolean isExitApp() { return exitApp; }
    public boolean isAdjustLife() { return adjustLife; }
    public boolean isVideoPlug() { return videoPlug; }
    public boolean isVideoCustom() { return videoCustom; }
    public boolean isAdSearch() { return adSearch; }
}
