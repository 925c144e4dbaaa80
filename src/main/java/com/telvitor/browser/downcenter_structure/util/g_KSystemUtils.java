/*
 * Static wrappers over Android system services: the SDK level, the app's files directory, a
 * storage-volume list and whether a package is installed and enabled. Every method takes its
 * Context from the caller. Errors are turned into empty or false results.
 */
package com.telvitor.browser.downcenter_structure.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class g_KSystemUtils {

    private static int minWidth = 480;
    private static int minHeight = 800;
    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static File getFilesDirSafe(Context context){
        File dir = context.getFilesDir();
        // Retries getFilesDir once if the first call returned null; the result can still be null.
        if (dir == null) dir = context.getFilesDir();
        return dir;
    }

    /**
     * Returns an empty list on every path, including a null context or SDK level below 14, so
     * callers always get a non-null list.
     */
    public static List<Object> getStorageVolumes(Context context){
        List<Object> volumes = new ArrayList<>();

        if (context == null || getSdkVersion() < 14) {
            return volumes;
        }

        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

        return volumes;
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // NameNotFoundException for an uninstalled package, and any RuntimeException, both
            // produce false; otherwise the result is the application's enabled flag.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 1);
            if (packageInfo != null) {
                appStatus = packageInfo.applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appStatus = false;
        } catch (RuntimeException e) {
            appStatus = false;
        }
        return appStatus;
    }
}
