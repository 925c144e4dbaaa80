/*
 * Collects device and app values as strings for other code to use. Most come by delegating to
 * e_SystemUtils. The rest are a random number, fixed app and platform names, a local IP address
 * and the time zone id.
 */
package com.telvitor.browser.kklibrary.ppp135c;

import android.content.Context;

import com.telvitor.browser.library.ppp126b.e_SystemUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class b_ApiUtil {
    public static String getVername(Context context){
        return e_SystemUtils.getAppVersionName(context);
    }

    public static String getVercode(Context context){
        return String.valueOf(e_SystemUtils.getAppVersionCode(context));
    }

    public static String getLanguage(){
        return e_SystemUtils.getAppLanguage();
    }

    public static String get_OS_RELEASE(){
        return e_SystemUtils.get_OS_VERSION_RELEASE();
    }

    public static String getNetworkOperator(Context context) {
        return e_SystemUtils.getNetworkOperator(context);
    }

    public static String getLocaleCountry(){
        return e_SystemUtils.getLocaleCountry();
    }

    public static String get_RandomInt(){
        // nextInt(50000) yields 0 to 49999 inclusive, from a new Random on each call.
        return String.valueOf(new Random().nextInt(50000));
    }

    public static String getMidUnique(Context context) {
        return e_SystemUtils.createMidUnique(context);
    }

    public static String get_OS_BrandAndModel(){
        return e_SystemUtils.get_OS_BrandAndModel();
    }

    public static String getAppName(){
        return "mc";
    }

    public static String getSystemPlatform(){
        return "android";
    }
    /**
     * Returns the first non-loopback address of the requested family, in interface order, or an
     * empty string when none matches or any exception is thrown.
     */
    public static String get_hostAddress(boolean useIPv4){
        try{
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for(InetAddress addr: addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Text without a colon is taken as IPv4, since the textual IPv6 form
                        // always contains colons.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // The zone suffix is cut off and the rest upper-cased, so
                                // fe80::1%wlan0 becomes FE80::1.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
        return "";
    }

    public static String getID_TimeZone(){
        // Reads the device's current default zone on each call, so a changed system setting shows
        // up immediately.
        return TimeZone.getDefault().getID();
    }
}
