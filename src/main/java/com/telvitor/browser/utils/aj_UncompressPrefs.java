package com.telvitor.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class aj_UncompressPrefs
{
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        // init must run before any other method, because prefs and editor stay null until then.
        prefs = context.getSharedPreferences("uncompress", Context.MODE_MULTI_PROCESS);
        // One shared editor collects every change, and nothing is stored until applyChanges is
        // called.
        editor = prefs.edit();
    }

    public static synchronized boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public static synchronized Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public static synchronized void setUncompressed(String zipFileName, boolean isUncompressed) {
        // 如果解压文件为子目录，直接存储
        File file = new File(zipFileName);
        // Directory paths are stored as given. Other names lose only their last extension, so
        // "a.tar.gz" is stored under "a.tar".
        if (file.isDirectory()) {
            editor.putBoolean(zipFileName, isUncompressed);
        } else {
            // 否则用文件名称去掉扩展名去存储
            String zipNameNoSurfix = zipFileName;
            if (zipFileName.contains(".")) {
                zipNameNoSurfix = zipFileName.substring(0, zipFileName.lastIndexOf('.'));
            }
            editor.putBoolean(zipNameNoSurfix, isUncompressed);
        }
    }

    public static synchronized void applyChanges() {
        editor.apply();
    }

    public static synchronized void removeEntry(String key) {
        // Null or empty keys are ignored.
        if (key != null && !key.isEmpty()) {
            editor.remove(key);
        }
    }
}
