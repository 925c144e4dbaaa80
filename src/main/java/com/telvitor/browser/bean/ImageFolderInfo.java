package com.telvitor.browser.bean;

/**
 * One image bucket: getId() is the bucket id, getImagePath() its newest image.
 */
public class ImageFolderInfo extends BaseFileClass {
    private String folderPath;
    private String imagePath;
    private int imageCount;

    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public int getImageCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
}
