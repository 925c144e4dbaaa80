package com.telvitor.browser.database;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Brings MediaStore up to date with the files under a folder (e.g. just extracted ones). */
public class d_MediaDBRefreshHelper {
    private static d_MediaDBRefreshHelper theInstance;
    private final Context context;

    private d_MediaDBRefreshHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized d_MediaDBRefreshHelper instance(Context context) {
        if (theInstance == null) theInstance = new d_MediaDBRefreshHelper(context);
        return theInstance;
    }

    /** Scans every file below path into MediaStore. */
    public void traverseFiles(String path) {
        List<String> paths = new ArrayList<String>();
        collect(new File(path), paths);
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
        }
    }

    private void collect(File file, List<String> paths) {
        File[] files = file.listFiles();
        if (files == null) {
            if (file.isFile()) paths.add(file.getPath());
            return;
        }
        for (File f : files) collect(f, paths);
    }
}
