package com.telvitor.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitor.browser.kklibrary.bean.Site;

/**
 * A stored site of one site list (type = SiteListType).
 */
@DatabaseTable(tableName = "siteinfo")
public class SiteInfo {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String siteAddr;
    @DatabaseField
    private String sitePic;

    SiteInfo() {
    }

    public SiteInfo(Site site, int type) {
        this.type = type;
        this.siteId = site.getSiteId();
        this.siteName = site.getSiteName();
        this.siteAddr = site.getSiteAddr();
        this.sitePic = site.getSitePic();
    }

    public String getSiteId() { return siteId; }
    public String getSiteName() { return siteName; }
    public String getSiteAddr() { return siteAddr; }
    public String getSitePic() { return sitePic; }
}
