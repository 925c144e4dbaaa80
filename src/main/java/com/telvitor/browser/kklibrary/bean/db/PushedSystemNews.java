package com.telvitor.browser.kklibrary.bean.db;

/**
 * A system message as pushed: its title and url.
 */
public class PushedSystemNews {
    private String title;
    private String url;

    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
