package com.telvitor.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class ak_UrlUtils {
    private static final Pattern HAS_SCHEME = Pattern.compile(
            "^(?:[a-zA-Z][a-zA-Z0-9+.-]*://|(?:about|javascript|data|file|content|mailto|tel):).*", Pattern.DOTALL);

    /** "example.com" becomes "http://example.com"; a URL with a scheme is returned as is. */
    public static String addHttpIfNotProtocol(String url) {
        if (TextUtils.isEmpty(url) || HAS_SCHEME.matcher(url).matches()) {
            return url;
        }
        return "http://" + url;
    }

    public static boolean isAcompleteURL(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Host of the URL, or null when it has none. */
    public static String gotoGetHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** Pages where the album (kk-albumIns) script works: Instagram. */
    public static boolean isAlbumSupportedUrl(String url) {
        String host = gotoGetHost(url);
        return host != null && host.endsWith("instagram.com");
    }

    /** Equal ignoring case, the http(s) scheme and a trailing slash. */
    public static boolean isSameUrl(String a, String b) {
        return a != null && b != null && normalize(a).equals(normalize(b));
    }

    private static String normalize(String url) {
        String s = url.trim().toLowerCase().replaceFirst("^https?://", "");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    public static boolean isUrlQueryParameterHasSiteYB(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("siteYB") != null;
    }
}
