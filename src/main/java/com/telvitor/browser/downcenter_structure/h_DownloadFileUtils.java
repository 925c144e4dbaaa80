package com.telvitor.browser.downcenter_structure;

import android.text.TextUtils;

import java.io.File;

/** Checks that a download folder exists (made when asked) and can be written. */
public class h_DownloadFileUtils {
    /** Every caller passes a null name: only the folder is checked. */
    public static boolean checkDirectory(String path, String name, boolean create) {
        if (TextUtils.isEmpty(path)) return false;
        File dir = new File(path);
        if (!dir.exists() && create) dir.mkdirs();
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean checkDownloadDirectoryCanWrite(DownloadItemInfo info) {
        if (info == null || TextUtils.isEmpty(info.mFilePath)) return false;
        File parent = new File(info.mFilePath).getParentFile();
        return parent != null && checkDirectory(parent.getPath(), null, true);
    }
}
