package com.telvitor.browser.imagebrowse;

import java.io.Serializable;
import java.util.List;

/**
 * The image list passed to ImageBrowseGalleryActivity as the "image_list" extra.
 */
public class ImageListData implements Serializable {
    public List<ImageInfo> imgs;

    public ImageListData(List<ImageInfo> imgs) {
        this.imgs = imgs;
    }
}
