package com.telvitor.browser.bookmark;

/** One bookmark: id, name, url and type ("url"); theFlag is the row's selection in edit mode, kept in memory only. */
public class a_BookmarkInfo {
    public int id;
    public String name;
    public String url;
    public String type;
    public boolean theFlag;
}
