package com.telvitor.browser.video.share;

import android.net.Uri;

/**
 * What a share sends: type 1 text, 2 image, 3 text with image; the title, the text, the page
 * link (copied by copy-link) and the image's content URI.
 */
public class ShareContent {
    private int type;
    private String title;
    private String content;
    private String webUrlLink;
    private Uri imgUri;

    public ShareContent(String title) {
        this.title = title;
    }

    public ShareContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getWebUrlLink() { return webUrlLink; }
    public void setWebUrlLink(String webUrlLink) { this.webUrlLink = webUrlLink; }
    public Uri getImgUri() { return imgUri; }
    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }
}
