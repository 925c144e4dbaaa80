/*
 * Clears every cookie in the WebView cookie store, creating the sync manager first as older
 * platform versions require before CookieManager is used.
 */
package com.telvitor.browser.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class h_CookieUtil {
    public static void clearAllCookies(Context context) {

        CookieSyncManager.createInstance(context);



        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();

    }
}
