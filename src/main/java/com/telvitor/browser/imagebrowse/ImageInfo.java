package com.telvitor.browser.imagebrowse;

import java.io.Serializable;

/**
 * One image of a browsed page: its url and size, with the poster's avatar and name.
 */
public class ImageInfo implements Serializable {
    private String url;
    private int width;
    private int height;
    private String profPic;
    private String username;

    public ImageInfo(String url, int width, int height, String profPic, String username) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.profPic = profPic;
        this.username = username;
    }

    public String getUrl() { return url; }
    public String getProfPic() { return profPic; }
    public String getUsername() { return username; }
}
