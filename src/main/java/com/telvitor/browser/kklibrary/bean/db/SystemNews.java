package com.telvitor.browser.kklibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A received system message: title, page to open, time received and read flag.
 */
@DatabaseTable(tableName = "systemnews")
public class SystemNews {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String contentURL;
    @DatabaseField
    private Date receivedTime;
    @DatabaseField
    private boolean read;

    SystemNews() {
    }

    public SystemNews(String title, String contentURL, Date receivedTime) {
        this.title = title;
        this.contentURL = contentURL;
        this.receivedTime = receivedTime;
    }

    public String getTitle() { return title; }
    public String getContentURL() { return contentURL; }
    public Date getReceivedTime() { return receivedTime; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
