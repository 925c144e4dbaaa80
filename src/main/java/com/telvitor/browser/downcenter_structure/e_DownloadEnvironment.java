package com.telvitor.browser.downcenter_structure;

import android.os.Environment;

import com.telvitor.browser.KKApp;

import java.io.File;

/** Default download folders: MC_download under the public Downloads folder, or under the app's files. */
public class e_DownloadEnvironment {
    public static String getInternalDownloadDir() {
        return folder(KKApp.getKKAppContext().getFilesDir());
    }

    public static String getExternalDownloadDir() {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    private static String folder(File parent) {
        File dir = new File(parent, "MC_download");
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
