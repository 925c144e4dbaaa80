/*
 * Reports a few device and app facts: the OS release, the default locale's country and language,
 * and this app's version name and code from PackageManager. Every other identifier getter returns
 * a fixed string, and setNetworkOperator only stores its argument in a static field.
 */
package com.telvitor.browser.library.ppp126b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class e_SystemUtils {
    private static String deviceId;
    private static String networkOperator;
    /**
     * 获取操作系统版的号码，例如android 5.1,获得 5.1这个结果
     */
    public static String get_OS_VERSION_RELEASE(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Country code of the JVM default locale, e.g. "US"; it can be empty when the locale has no
     * country.
     */
    public static String getLocaleCountry(){
        return Locale.getDefault().getCountry();
    }

    public static String getAppLanguage(){
        return Locale.getDefault().getLanguage();//language code
    }

    /**
     * Version name of this app's own package, or an empty string on NameNotFoundException.
     * versionName itself is null when the manifest does not set one.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return versionName;
    }

    /**
     * Version code of this app, or 0 on NameNotFoundException. It reads the int field, which holds
     * only the lower 32 bits of a long version code.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        return versionCode;
    }

    /**
     * Stores the value in a static field shared by the whole process, so the last call wins.
     */
    public static void setNetworkOperator(String serviceStr) {
        networkOperator = serviceStr;
    }
    /**
     * Returns the fixed string "MCBROWSER_DEFAULT_IMEI" for any context.
     */
    private static synchronized String getDeviceId(Context context) {
        return "MCBROWSER_DEFAULT_IMEI";
    }

    public static String GetSerialno() {
        return "";
    }

    public static String createMidUnique(Context context) {
        return "Nothing";
    }

    public static String getDeviceId2(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getNetworkOperator(Context context) {
        return "";
    }

    public static String get_OS_BrandAndModel(){
        return "Nothing";
    }

    public static String get_android_id(Context context) {
        return "";
    }
}
