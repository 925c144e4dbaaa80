/*
 * Static URL string helpers: one parses the query part into a key-value map, the others compare
 * URLs by a short domain found with a regular expression.
 */
package com.telvitor.browser.history;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class j_MyUrlUtil {
    private static String getQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] splitedUrl = url.trim().toLowerCase().split("[?]");
        if (splitedUrl.length > 1) {
            String queryString = splitedUrl[1];
            if (queryString != null) {
                return queryString;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty URL or an empty query, otherwise a map whose keys and values are
     * lowercased.
     */
    public static Map<String, String> changeToMapFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String queryString = getQueryString(url);
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }
        Map<String, String> mapFormat = new HashMap<String, String>();
        String[] splitedQueryStrings = queryString.split("[&]");
        for (String value : splitedQueryStrings) {
            // For a part such as "a=1#b=2", only the text after the first '#' is used, giving b=2;
            // the pair before '#' is dropped.
            if (value.contains("#")) {
                String[] split = value.split("#");
                if (split.length > 1 && (split[1].split("=")).length > 1) {
                mapFormat.put(split[1].split("=")[0], split[1].split("=")[1]);
                }
            } else {
            String[] pairs = value.split("[=]");
            // "k=" splits to a single element and is skipped. "k==v" has an empty second element
            // and maps k to "". In "a=1=2" only "1" is kept.
            if (pairs.length > 1) {

                if (TextUtils.isEmpty(pairs[1])) {
                    mapFormat.put(pairs[0], "");
                } else {
                    mapFormat.put(pairs[0], pairs[1]);
                    }
                }
            }
        }
        return mapFormat;
    }

    /**
     * Returns false when either URL yields no domain; otherwise it compares the two found strings
     * exactly.
     */
    public static boolean isSameDomainName(String url1, String url2) {
        String domainName1 = findShortDomainName(url1);
        String domainName2 = findShortDomainName(url2);
        return !(TextUtils.isEmpty(domainName1) || TextUtils.isEmpty(domainName2)) && domainName1.equals(domainName2);
    }

    public static String findShortDomainName(String url) {
        String destUrl = "";
        try {
            String DOMAIN_NAME_REG = "[\\w-]+\\.(com.cn|net.cn|gov.cn|org.cn|com|net|org|gov|cc|biz|info|cn|co)\\b()*";
            Pattern p = Pattern.compile(DOMAIN_NAME_REG);
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                destUrl = matcher.group();
            }
        } catch (Exception e) {
        }
        return destUrl;

    }


}
