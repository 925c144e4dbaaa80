package com.telvitor.browser.bean;

/**
 * One "kk-injectList" entry of a parse-config JSON file (read with Gson).
 */
public class JsInfo {
    private String extName;
    private String host;
    private String hook;
    private String injectTiming;

    public String getExtName() { return extName; }
    public String getHost() { return host; }
    public String getHook() { return hook; }
    public String getInjectTiming() { return injectTiming; }
}
