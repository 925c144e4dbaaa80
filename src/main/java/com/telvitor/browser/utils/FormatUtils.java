package com.telvitor.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    public static String formatFileSize(long size) {
        return o_FileUtils.formatFileSize(size);
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMs));
    }
}
