package com.telvitor.browser.kklibrary.bean;

/**
 * A web site of a site list (Gson from the server, or built locally).
 */
public class Site {
    private String siteId;
    private String siteName;
    private String siteAddr;
    private String sitePic;

    public Site(String siteName, String siteAddr) {
        this(siteName, siteAddr, null);
    }

    public Site(String siteName, String siteAddr, String sitePic) {
        this(null, siteName, siteAddr, sitePic);
    }

    public Site(String siteId, String siteName, String siteAddr, String sitePic) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.siteAddr = siteAddr;
        this.sitePic = sitePic;
    }

    public String getSiteId() { return siteId; }
    public String getSiteName() { return siteName; }
    public String getSiteAddr() { return siteAddr; }
    public String getSitePic() { return sitePic; }
}
