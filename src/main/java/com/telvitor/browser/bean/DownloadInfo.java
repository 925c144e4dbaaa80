package com.telvitor.browser.bean;

import java.io.Serializable;

/**
 * A web download request handed to DownloadService as an Intent extra.
 */
public class DownloadInfo implements Serializable {
    public String url;
    public String pageUrl;
    public String cookies;
    public String userAgent;
    public String contentDisposition;
    public String mimetype;
    public long contentLength;

    public void setUrl(String url) { this.url = url; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public void setCookies(String cookies) { this.cookies = cookies; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public void setContentDisposition(String contentDisposition) { this.contentDisposition = contentDisposition; }
    public void setMimetype(String mimetype) { this.mimetype = mimetype; }
    public void setContentLength(long contentLength) { this.contentLength = contentLength; }
}
