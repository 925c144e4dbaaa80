package com.telvitor.browser.bean;

import java.util.List;

/**
 * Answer of the data-file update check (Gson); cv echoes the request's cv.
 */
public class UpdateConfigInfo {
    private String cv;
    private List<UpdateConfigDataInfo> data;

    public String getCv() { return cv; }
    public List<UpdateConfigDataInfo> getData() { return data; }
}
