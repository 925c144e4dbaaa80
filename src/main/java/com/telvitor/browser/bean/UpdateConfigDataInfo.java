package com.telvitor.browser.bean;

/**
 * One updatable data file: relative file name, download url and MD5.
 */
public class UpdateConfigDataInfo {
    private String file;
    private String url;
    private String md5;

    public String getFile() { return file; }
    public String getUrl() { return url; }
    public String getMd5() { return md5; }
}
