package com.telvitor.browser.utils;

public class FileSizeUtils {

    public static String formatSize(long size) {
        return o_FileUtils.formatFileSize(size);
    }
}
