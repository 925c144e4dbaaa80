/*
 * Tells whether a URL's host contains the mobile Facebook domain; an empty URL or a null host
 * gives false.
 */
package com.telvitor.browser.video.share;

import android.text.TextUtils;

import com.telvitor.browser.utils.ak_UrlUtils;

public class FbVideoShareUtils {
    public static boolean isFacebookUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            //过滤
            String webUrlDomain = ak_UrlUtils.gotoGetHost(url);
            if(webUrlDomain != null){
                // A substring test, so a host such as "x.m.facebook.com" also matches.
                if(webUrlDomain.contains("m.facebook.com")){
                    return true;
                }
            }
        }
        return false;
    }
}
