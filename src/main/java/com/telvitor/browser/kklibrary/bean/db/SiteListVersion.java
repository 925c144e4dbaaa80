package com.telvitor.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored server version of one site list type; id 0 means not stored yet.
 */
@DatabaseTable(tableName = "sitelistversion")
public class SiteListVersion {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String version;

    public long getId() { return id; }
    public void setType(int type) { this.type = type; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
