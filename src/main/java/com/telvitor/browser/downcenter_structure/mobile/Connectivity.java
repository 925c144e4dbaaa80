package com.telvitor.browser.downcenter_structure.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network state look-ups for ConnectivityMonitor. */
public class Connectivity {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static NetworkInfo ofType(Context context, boolean wifi, boolean mobile) {
        NetworkInfo info = active(context);
        if (info == null) return null;
        boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean isMobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
        return (wifi && isWifi) || (mobile && isMobile) || (!wifi && !mobile && !isWifi && !isMobile) ? info : null;
    }

    public static NetworkInfo getWifiInfo(Context context) { return ofType(context, true, false); }
    public static NetworkInfo getMobileInfo(Context context) { return ofType(context, false, true); }
    public static NetworkInfo getOtherInfo(Context context) { return ofType(context, false, false); }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    public static String describeNetwork(int type, int subtype) {
        if (type == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (type != ConnectivityManager.TYPE_MOBILE) return "OTHER";
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_LTE: return "4G";
            case TelephonyManager.NETWORK_TYPE_NR: return "5G";
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT: return "2G";
            default: return "3G";
        }
    }
}
