package com.telvitor.browser.bean;

import java.io.Serializable;

/**
 * One file row of the download centre; date is in seconds, as MediaStore gives it.
 */
public class BaseFileClass implements Serializable {
    private long id;
    private String path;
    private String name;
    private long size;
    private long date;
    private boolean editing;
    public boolean isChecked;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public boolean isEditing() { return editing; }
    public void setEditing(boolean editing) { this.editing = editing; }
}
