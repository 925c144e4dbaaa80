package com.telvitor.browser.kklibrary.bean;

import java.util.List;

/**
 * Server answer of siteList: the list version and its sites.
 */
public class SiteList {
    private String siteListVersion;
    private List<Site> siteList;

    public String getSiteListVersion() { return siteListVersion; }
    public List<Site> getSiteList() { return siteList; }
}
