/*
 * Holds one category tile's site type number, display title and logo drawable id, all fixed at
 * construction with no setters.
 */
package com.telvitor.browser.homecenter.sitelist.classify;

public class b_ClassifyItemInfo {

    private int siteType;
    private String title;
    private int logo;

    public b_ClassifyItemInfo(int siteType, String title, int logo) {
        this.siteType = siteType;
        this.title = title;
        this.logo = logo;
    }

    public int getLogo() {
        return logo;
    }

    public int getSiteType() {
        return siteType;
    }

    public String getTitle() {
        return title;
    }
}
