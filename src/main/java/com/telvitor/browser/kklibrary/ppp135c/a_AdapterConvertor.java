/*
 * Turns a mobile country code into a language or a language_country tag, and a network type code
 * into a label. mccToLanguage maps a code straight to a language. get_Language_Local maps the code
 * to a country and the country to a language. When the code is empty it falls back to the SIM
 * country plus the device language, and it joins the pair with an underscore. The two mappings
 * give different languages for some codes.
 */
package com.telvitor.browser.kklibrary.ppp135c;

import android.content.Context;

import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;

public class a_AdapterConvertor {

    /**
     * Unlisted codes, the empty string among them, give en; a null mcc throws NullPointerException
     * from the string switch.
     */
    public static String mccToLanguage(String mcc) {
        String languageLocal;
        switch (mcc) {
            case "404":
            case "405":
            case "406":
                languageLocal = "hi";//印度
                break;
            case "510":
                languageLocal = "in";//印度尼西亚
                break;
            case "724":
                languageLocal = "pt";//巴西
                break;
            case "730":
                languageLocal = "es";//智利
                break;
            case "460":
            case "461":
                languageLocal = "zh";//中国
                break;
            case "250":
                languageLocal = "ru";//俄罗斯
                break;
            case "424":
            case "430":
            case "431":
                languageLocal = "ar";//阿拉伯
                break;
            default:
                languageLocal = "en";//默认
                break;
        }
        return languageLocal;
    }

    public static String get_Language_Local(String mcc, String siminfo,
                                            String langu) {
        // All four start as default and are replaced only by the matching branches below, so an
        // unmatched code keeps country default.
        String countrysim = "default";
        String languagesim = "default";
        String country = "default";
        String language = "default";
        switch (mcc) {

            case "404":
            case "405":
            case "406":
                countrysim = "IN"; //印度
                break;
            case "724":
                countrysim = "BR";//巴西
                break;
            case "730":
                countrysim = "CL";//智利
                break;
            case "460":
            case "461":
                countrysim = "CN";//中国大陆
                break;
            default:
                break;
        }
        // Unmatched countries, default included, give en, so code 404 yields en here while
        // mccToLanguage gives hi.
        switch (countrysim) {
            case "IN":
                languagesim = "en";
                break;
            case "BR":
                languagesim = "pt";
                break;
            case "CL":
                languagesim = "es";
                break;
            case "CN":
                languagesim = "zh";
                countrysim = "CN";
                break;
            default:
                languagesim = "en";
        }
        // 将获得的MCC--> 格式化为国家 和 语言
        if (mcc.equals("")) {
            if (siminfo.equals("IN") && langu.equals("en")) {
                country = "IN";
                language = "en";
            } else if (siminfo.equals("CL") && langu.equals("es")) {
                country = "CL";
                language = "es";
            } else if (siminfo.equals("BR") && langu.equals("pt")) {
                country = "BR";
                language = "pt";
            } else if (siminfo.equals("CN") && langu.equals("zh")) {
                country = "CN";
                language = "zh";
            } else {
                country = "default";
                language = "en";
            }
        } else {
            // With a code present, siminfo and langu are ignored: 724 gives pt and BR, so the
            // result is pt_BR, while an unlisted code such as 999 gives en_default.
            country = countrysim;//国家
            language = languagesim;//语言
        }
        String mccCountry = join_String_String(language, country);
        return mccCountry;
    }

    /**
     * Null parts would become default; both branches above always set non-null values.
     */
    private static String join_String_String(String language, String country) {
        return (null == language ? "default" : language) + '_' + (null == country ? "default" : country);
    }

    /**
     * Translates the integer from c_NetWorkUtils into a label; 0 and any code outside 1 to 4 give
     * the same failure text.
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "";

        int NetWorkType = c_NetWorkUtils.NetWorkConnectType(context);
        switch (NetWorkType) {
            case 0:
                strNetworkType = "获取类型失败";
                break;

            case 1:
                strNetworkType = "WIFI";
                break;

            case 2:
                strNetworkType = "2G";
                break;

            case 3:
                strNetworkType = "3G";
                break;

            case 4:
                strNetworkType = "4G";
                break;

            default:
                strNetworkType = "获取类型失败";
                break;
        }
        return strNetworkType;
    }
}
