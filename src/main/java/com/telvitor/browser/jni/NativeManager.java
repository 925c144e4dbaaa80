/*
 * Keeps three in-memory tables of two-string rows (history, bookmarks, hot sites) in static fields
 * and answers address-bar suggestion queries against them in Java, next to native methods with
 * similar signatures. initNativeQueryData2 loads a whole table, addItem2 appends one bookmark row,
 * and addressInput2 scans whatever tables are loaded, matching case-insensitively by prefix and
 * then by substring. The result is a JSON array string of title/url objects. A table that was
 * never loaded is null and is skipped by queries.
 */
package com.telvitor.browser.jni;

import java.lang.reflect.Array;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接native地址栏联想查询和历史、书签数据更新
 */
public class NativeManager {
    /**
     * Rows are [title, url], loaded only by initNativeQueryData2 with type 1 and capped at 2000
     * rows.
     */
    static String[][] arrStrHistory;
    /**
     * addressInput2 reads [0] as title and [1] as url; initNativeQueryData2 stores name and url
     * there, while addItem2 stores its date and name arguments.
     */
    static String[][] arrStrBookmark;
    /**
     * Rows are [title, url], built from pairs of consecutive lines.
     */
    static String[][] arrStrHotSite;

    public static void gotoLoadLibrary() {
    }

    /**
     * Implemented in native code; addItem2 and addressInput2 take the same data with a String in
     * place of the byte array.
     */
    public static native void addItem(int type, byte[] date, String name, int nRealAdded, long nId);

    public static native void initNativeQueryData(int type, String jsonType);

    public static native String addressInput(byte[] date);

    /**
     * Returns a new table one row longer, with each old row copied element by element into a fresh
     * two-cell row; the extra last row is left with null cells for the caller to fill. For
     * example, 3 rows in gives 4 rows out. Because every append copies the whole table, adding n
     * rows one at a time does O(n²) copying.
     */
    public static String[][] extendsArray(String[][] array) {
        int nLen = array.length + 1;
        String[][] arrStr = (String[][]) Array.newInstance(String.class, nLen, 2);
        for (int i = 0; i < array.length; i++) {
            String[] strOld = array[i];
            System.arraycopy(strOld, 0, arrStr[i], 0, strOld.length);
        }
        return arrStr;

    }

    /**
     * Backslashes are stripped first, so the escape backslashes added by the later replacements
     * survive. For condition "ab", "ABc" matches only in start mode and "xabc" only in the other
     * mode, so the two modes never both match the same string. With an empty condition, start mode
     * matches any single-line string, and content mode never matches because the empty lookahead
     * always fails.
     */
    public static boolean isFind(String toSearch, String strCondition, boolean bStartMatch) {
        //去除或转义特殊字符
        strCondition = strCondition.replace("\\", "").replace("^", "")
                .replace("$", "\\$").replace("*", "\\*")
                .replace("+", "\\+").replace("?", "\\?")
                .replace("{", "").replace("}", "").replace(".", "\\.")
                .replace("(", "").replace(")", "")
                .replace("[", "\\[").replace("]", "\\]").replace("|", "\\|");
        // The condition must open the string.
        String strStart = "^" + strCondition + ".*$";
        // The condition must appear later in the string but not at its start.
        String strContent = "^(?!" + strCondition + ").*" + strCondition + ".*$";
        Pattern pattern;
        if (bStartMatch)
            pattern = Pattern.compile(strStart, Pattern.CASE_INSENSITIVE);
        else
            pattern = Pattern.compile(strContent, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(toSearch).find();
    }

    /**
     * Compares urls ignoring case; entries that are not objects or lack "url" throw JSONException,
     * which is swallowed, so they just count as no match.
     */
    public static boolean isHasUrl(JSONArray jsonArray, String strUrl) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                String url = obj.get("url").toString();
                if (strUrl.equalsIgnoreCase(url))
                    return true;
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Only type 2 changes state; any other type leaves every table as it was. The first row
     * allocates a one-row table, and each later row extends the table by one and fills the new
     * last row.
     */
    public static void addItem2(int type, String date, String name, int nRealAdded, long nId) {
        if (type == 2) {//2代表书签，其他代表历史记录
            if (arrStrBookmark == null || arrStrBookmark.length == 0)
                arrStrBookmark = (String[][]) Array.newInstance(String.class, 1, 2);
            else
                arrStrBookmark = extendsArray(arrStrBookmark);
            arrStrBookmark[arrStrBookmark.length - 1][0] = date;
            arrStrBookmark[arrStrBookmark.length - 1][1] = name;
        }
    }

    public static void initNativeQueryData2(int type, String jsonType) {
        if (type == 0) {
            //0为热门网址
            String[] strings = jsonType.split("\n");
            // An odd trailing line has no url and is dropped; for example, five lines give two
            // rows.
            int size = strings.length / 2;
            arrStrHotSite = (String[][]) Array.newInstance(String.class, size, 2);
            for (int i = 0; i < size * 2; i++) {
                // index is always 0, so only even i enters; the inner i++ together with the loop's
                // i++ steps two lines per row. For example, "a\nu1\nb\nu2" gives [a,u1] and
                // [b,u2].
                int index = 0;
                if (i % 2 == index) {
                    arrStrHotSite[i / 2][0] = strings[i];
                    i++;
                    if (i < strings.length)
                        arrStrHotSite[i / 2][1] = strings[i];
                }
            }
        } else {
            if (type == 1) {
                //1为历史记录
                try {
                    JSONArray jsArray = new JSONArray(jsonType);
                    int length = jsArray.length();
                    // Only the first 2000 JSON entries are kept.
                    if (length > 2000)
                        length = 2000;
                    // The new table replaces the old one before it is filled, so a JSONException
                    // part-way leaves the rest of its rows null; if parsing itself fails, the old
                    // table stays.
                    arrStrHistory = (String[][]) Array.newInstance(String.class, length, 2);
                    for (int i = 0; i < length; i++) {
                        arrStrHistory[i][0] = jsArray.getJSONObject(i).getString("title");
                        arrStrHistory[i][1] = jsArray.getJSONObject(i).getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                //2为书签
                try {
                    JSONArray jsArray = new JSONArray(jsonType);
                    int size = jsArray.length();
                    arrStrBookmark = (String[][]) Array.newInstance(String.class, size, 2);
                    // Runs backwards, but row i still gets element i, so the table keeps the JSON
                    // order.
                    for (int i = size - 1; i >= 0; i--) {
                        arrStrBookmark[i][0] = jsArray.getJSONObject(i).getString("name");
                        arrStrBookmark[i][1] = jsArray.getJSONObject(i).getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * index counts results across all tiers, so each cap is a running total: history prefix
     * matches up to 3, history substring up to 6, bookmark prefix up to 10, bookmark substring up
     * to 12, hot-site prefix up to 18, and hot-site substring up to 20. For example, 3 plus 3
     * history hits leave room for at most 4 bookmark prefix hits.
     */
    public static String addressInput2(String strKey) {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        if (arrStrHistory != null) {
            //1为历史记录
            int size = arrStrHistory.length;
            for (int i = 0; i < size; i++) {
                String title = arrStrHistory[i][0];
                String url = arrStrHistory[i][1];
                if (isFind(title, strKey, true)
                        || isFind(url, strKey, true)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("title", title);
                        obj.put("url", url);
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    index++;
                    if (index >= 3)
                        break;
                }
            }
            // The url check is still needed here because a row can match by prefix on its title
            // and by substring on its url.
            if (index < 6) {
                for (int i = 0; i < size; i++) {
                    String title = arrStrHistory[i][0];
                    String url = arrStrHistory[i][1];
                    if ((isFind(title, strKey, false)
                            || isFind(url, strKey, false))
                            && !isHasUrl(jsonArray, url)) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("title", title);
                            obj.put("url", url);
                            jsonArray.put(obj);

                            index++;
                            if (index >= 6)
                                break;
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }

        if (arrStrBookmark != null) {
            //2为书签
            int size = arrStrBookmark.length - 1;
            for (int i = size; i >= 0; i--) {
                String title = arrStrBookmark[i][0];
                String url = arrStrBookmark[i][1];
                if ((isFind(title, strKey, true)
                        || isFind(url, strKey, true))
                        && !isHasUrl(jsonArray, url)) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("title", title);
                        obj.put("url", url);
                        jsonArray.put(obj);

                        index++;
                        if (index >= 10)
                            break;
                    } catch (JSONException e) {
                    }
                }
            }

            // This tier is skipped entirely once 12 results exist.
            if (index < 12) {
                for (int i = size; i >= 0; i--) {
                    String title = arrStrBookmark[i][0];
                    String url = arrStrBookmark[i][1];
                    if ((isFind(title, strKey, false)
                            || isFind(url, strKey, false))
                            && !isHasUrl(jsonArray, url)) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("title", title);
                            obj.put("url", url);
                            jsonArray.put(obj);

                            index++;
                            if (index >= 12)
                                break;
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
        // Prefix hits here are not checked against urls already in the list.
        if (arrStrHotSite != null) {
            //0为热门网址
            int size = arrStrHotSite.length;
            for (int i = 0; i < size; i++) {
                String title = arrStrHotSite[i][0];
                String url = arrStrHotSite[i][1];
                if (isFind(title, strKey, true)
                        || isFind(url, strKey, true)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("title", title);
                        obj.put("url", url);
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    index++;
                    if (index >= 18)
                        break;

                }
            }

            // This tier is reached even after 20 results, but its loop stops at the first row it
            // adds.
            if (index < 20) {
                for (int i = 0; i < size; i++) {
                    String title = arrStrHotSite[i][0];
                    String url = arrStrHotSite[i][1];
                    if ((isFind(title, strKey, false)
                            || isFind(url, strKey, false))
                            && !isHasUrl(jsonArray, url)) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("title", title);
                            obj.put("url", url);
                            jsonArray.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        index++;
                        if (index >= 20)
                            break;

                    }
                }
            }
        }
        // Returns "[]" when nothing matched or no table is loaded.
        return jsonArray.toString();
    }

}
