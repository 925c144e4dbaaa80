package com.telvitor.browser.homecenter.customlogo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Shares one Gson instance for all conversions.
 */
public class c_JsonParser {

    private static Gson theGson = new Gson();

    public static String changeToJson(Object obj) throws Exception {
        String strJson = null;
        if (theGson != null) {
            strJson = theGson.toJson(obj);
        }
        return strJson;
    }

    /**
     * Takes a Type so generic targets such as lists keep their element type.
     */
    public static <T> T changeFromJson1(String strJson, Type type) {
        return theGson.fromJson(strJson, type);
    }

    /**
     * Returns null when strJson is null or empty, as Gson does for empty input.
     */
    public static <T> T changeFromJson2(String strJson, Class<T> cls) throws Exception {
        T t = null;
        if (theGson != null) {
            t = theGson.fromJson(strJson, cls);
        }
        return t;
    }

}
