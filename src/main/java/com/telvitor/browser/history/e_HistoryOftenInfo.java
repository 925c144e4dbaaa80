/*
 * Serializable data holder for one often-visited entry: id, URL, title, two separate counts and a
 * timestamp string. Id and timestamp have setters but no getters, so this class never hands them
 * back.
 */
package com.telvitor.browser.history;

import java.io.Serializable;

public class e_HistoryOftenInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long theId;

    private String theUrl;

    private String theTitle;

    private long theCount;

    private long theCounts;

    private String theTs;

    public void setTheId(long theId) {
        this.theId = theId;
    }

    public String getTheUrl() {
        return theUrl;
    }

    public void setTheUrl(String theUrl) {
        this.theUrl = theUrl;
    }

    public String getTheTitle() {
        return theTitle;
    }

    public void setTheTitle(String theTitle) {
        this.theTitle = theTitle;
    }


    public long getTheCount() {
        return theCount;
    }

    public void setTheCount(long theCount) {
        this.theCount = theCount;
    }

    public long getTheCounts() {
        return theCounts;
    }

    public void setTheCounts(long theCounts) {
        this.theCounts = theCounts;
    }

    public void setTheTs(String theTs) {
        this.theTs = theTs;
    }

}
