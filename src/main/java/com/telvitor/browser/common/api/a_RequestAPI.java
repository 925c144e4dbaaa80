package com.telvitor.browser.common.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class a_RequestAPI {

    public static String my_URL_transit = "http://www.portal.example/indexWzDq.htm?";
    public static String my_URL_KK = "http://www.portal.example/";
    public static String my_URL_baseUrl = "http://api2.service.example/kiki/";
    public static String my_URL_help = "http://api.service.example/title/help.php?";
    public static String my_URL_Path_LoginTaskToken = "http://api2.service.example/auth/init_token.php";
    public static String my_URL_Path_Adblock_dfupdate = "http://api.service.example/update/updateOther.php?mp=android&type=gotoupdate";
    public static String my_URL_Path_CrashUpload = "https://www.baidu.com/?DumpCrashUpload.php?mp=android";
    public static String my_URL_facebook = "https://www.facebook.com/examplepage";
    public static String my_URL_chat_whatsapp = "https://chat.whatsapp.com/YOUR_INVITE_CODE";
    public static String my_URL_AdApiIcon = "http://api2.service.example/ad/icon.php?p=v";
    public static String my_URL_AdApiUrl = "http://api2.service.example/ad/url.php?p=v";
    public static String my_URL_Newscard = "http://api.service.example/newscard/kk-loadonline.json?";


    public static String my_URL_About_user = "http://api.service.example/about/user.html";
    public static String my_URL_About_useragreement = "http://api.service.example/about/useragreement.html";
    public static String my_URL_About_privacypolicy = "http://api.service.example/about/privacypolicy.html";

    static {
        rebase(System.getProperty("backend.url"));
    }

    /** Points every URL above at base (e.g. -Dbackend.url=http://127.0.0.1:PORT/, the stand-in in stubs/) when given. */
    public static void rebase(String base) {
        if (base == null) return;
        for (java.lang.reflect.Field f : a_RequestAPI.class.getFields()) {
            try {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+/", base));
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 将字符串按 UTF-8 进行 URL 编码，null 返回空串，编码失败返回原串
     */
    public static String changeToEncoding_xing(String str) {
        // A null input yields an empty string, so callers can append the result to a query string
        // without checking for null.
        if (null == str) {
            return "";
        }
        String strResult = "";
        try {
            // Spaces become "+" and reserved characters become %XX bytes of their UTF-8 form, so
            // "a b&c" becomes "a+b&c" with the & escaped as %26.
            strResult = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, the raw string is returned unencoded instead of an empty one.
            strResult = str;
        }
        return strResult;
    }

    /**
     * 返回三个值 pt  en  es    ，其他的都是en
     */
    private static String getLanguage_Short_xing() {
        // The value depends on the device locale at call time. Only pt, en and es pass through, so
        // "fr" or "zh" resolves to "en".
        String language = Locale.getDefault().getLanguage();
        String str = "en"; //default
        if ("pt".equalsIgnoreCase(language)) {
            // The original casing of the locale value is returned, not the literal, so a
            // mixed-case locale value stays mixed-case.
            str = language;
        } else if ("en".equalsIgnoreCase(language)) {
            str = language;
        } else if ("es".equalsIgnoreCase(language)) {
            str = language;
        }

        return str;
    }


}
