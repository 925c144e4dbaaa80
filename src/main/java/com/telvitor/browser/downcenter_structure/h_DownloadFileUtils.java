package com.telvitor.browser.downcenter_structure;

import android.text.TextUtils;

import java.io.File;

/** Checks that a download folder exists (made when asked) and can be written. */
public class h_DownloadFileUtils {
    /** name: a file in the folder that must be writable too (may be null). */
    public static boolean checkDirectory(String path, String name, boolean create) {
        if (TextUtils.isEmpty(path)) return false;
        File dir = new File(path);
        if (!dir.exists() && create) dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) return false;
        if (name == null) return true;
        File f = new File(dir, name);
        return !f.exists() || f.canWrite();
    }

    public static boolean checkDownloadDirectoryCanWrite(DownloadItemInfo info) {
        if (info == null || TextUtils.isEmpty(info.mFilePath)) return false;
        File parent = new File(info.mFilePath).getParentFile();
        return parent != null && checkDirectory(parent.getPath(), null, true);
    }
}
