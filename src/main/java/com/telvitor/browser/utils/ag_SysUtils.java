package com.telvitor.browser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.kklibrary.ppp135c.g_Util;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;


public class ag_SysUtils {

    public static String getCurrentProcessName() {
        // The running-process list holds this pid's name (on a device and under Robolectric,
        // where /proc/<pid>/cmdline is the JVM's).
        ActivityManager am = (ActivityManager) KKApp.getKKAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) return info.processName;
        }
        return "";
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /** Rescans the deleted paths so the media store drops them. */
    public static void notifyFilesDeleted(String[] paths) {
        MediaScannerConnection.scanFile(KKApp.getKKAppContext(), paths, null, null);
    }

    /** Device identity is not collected (see e_SystemUtils). */
    public static String getDeviceId(Context context) {
        return e_SystemUtils.getDeviceId2(context);
    }

    // cpu
    public static String getHardware() {
        return Build.HARDWARE;
    }

    // mem: total RAM in MB
    public static String getTotalMemoryMb(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return String.valueOf(mi.totalMem >> 20);
    }

    // sd: total writable storage in MB
    public static String getWritableStorageMb() {
        return String.valueOf(x_SDCardUtils.countTotalSpaceOfCanWrite() >> 20);
    }

    // sr: screen resolution, e.g. "1080*1920"
    public static String getScreenResolution() {
        return a_AppEnv.widthPixels + "*" + a_AppEnv.heightPixels;
    }

    private static Intent webIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
    }

    // bro: number of installed browsers
    public static int countBrowsers(Context context) {
        return context.getPackageManager().queryIntentActivities(webIntent(), 0).size();
    }

    // mk: 1 if the Play Store is installed
    public static int hasPlayStore(Context context) {
        return g_Util.isInstalledAPP(context, "com.android.vending") ? 1 : 0;
    }

    // safe: 1 if the screen lock is secured
    public static int isScreenLockSecure(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure() ? 1 : 0;
    }

    // dbr: 1 if this app is the default browser
    public static int isDefaultBrowser(Context context) {
        ResolveInfo ri = context.getPackageManager().resolveActivity(webIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null && ri.activityInfo != null && context.getPackageName().equals(ri.activityInfo.packageName) ? 1 : 0;
    }

    // vercode
    public static int getVersionCode() {
        return e_SystemUtils.getAppVersionCode(KKApp.getKKAppContext());
    }
}
