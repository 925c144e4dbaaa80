package com.telvitor.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitor.browser.kklibrary.bean.Site;

/**
 * A site shown on the home page, in ascending order (also read with Gson from the asset list).
 */
@DatabaseTable(tableName = "homesite")
public class HomeSite {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String siteAddr;
    @DatabaseField
    private String sitePic;
    @DatabaseField(columnName = "order")
    private long order;
    @DatabaseField
    private boolean isMostLog;

    HomeSite() {
    }

    public HomeSite(String siteId, String siteName, String siteAddr, String sitePic, long order, boolean isMostLog) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.siteAddr = siteAddr;
        this.sitePic = sitePic;
        this.order = order;
        this.isMostLog = isMostLog;
    }

    public HomeSite(Site site, long order, boolean isMostLog) {
        this(site.getSiteId(), site.getSiteName(), site.getSiteAddr(), site.getSitePic(), order, isMostLog);
    }

    /** Keeps row id and order, takes the list's site data. */
    public HomeSite(SiteInfo info, long id, long order, boolean isMostLog) {
        this(info.getSiteId(), info.getSiteName(), info.getSiteAddr(), info.getSitePic(), order, isMostLog);
        this.id = id;
    }

    public long getId() { return id; }
    public String getSiteId() { return siteId; }
    public String getSiteName() { return siteName; }
    public String getSiteAddr() { return siteAddr; }
    public String getSitePic() { return sitePic; }
    public long getOrder() { return order; }
    public void setOrder(long order) { this.order = order; }
}
