/*
 * Builds request URLs by appending URL-encoded key=value pairs of app and device details to base
 * strings. Each builder reads a value from the system helpers and encodes it with
 * changeToUrlURLEncoder_ENCODING. It then concatenates the pairs with appendParam, which adds "&",
 * or appendFirstParam, which adds no separator. The transit and help builders start from their own
 * base URLs in a_RequestAPI, and the news-card builder adds a random value to each call. Other
 * helpers set the exit flag in a_ConfigManager and post a download report through a_Api.
 */
package com.telvitor.browser.ppp118f;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.network.d_ResultCallback;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.utils.ag_SysUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class a_Statistics {

    public static String joinString_StrAndSystemInfo(String urlStrig) {

        // Delegates with need_safe set to false.
        return joinString_SystemInfo(urlStrig, false);
    }

    public static String joinString_SystemInfo(String urlStrig, boolean need_safe) {

        String tmpStr = "";
        String version = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppVersionName(KKApp.getKKAppContext()));

        String osVersion = changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_VERSION_RELEASE());
        String deviceName = changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_BrandAndModel());

        tmpStr = urlStrig;
        String my_uniqueID_str = e_SystemUtils.createMidUnique(KKApp.getKKAppContext());
        my_uniqueID_str = changeToUrlURLEncoder_ENCODING(my_uniqueID_str);

        // Only ver and os end up in the result, so a base of "h?a=1" with version "1.2" and OS
        // "13" gives "h?a=1&ver=1.2&os=13".
        String result_str = appendParam(tmpStr, "ver", version);
        result_str = appendParam(result_str, "os", osVersion);

        return result_str;
    }

    /**
     * Always prefixes "&", so the input must already hold a query string; otherwise the first pair
     * needs appendFirstParam.
     */
    public static String appendParam(String string, String keyStr, String valueStr) {

        return string + "&" + keyStr + "=" + valueStr;
    }

    /**
     * Adds no separator, so the caller's string must already end in "?" or "&". For example, "x?"
     * with mp and a gives "x?mp=a".
     */
    public static String appendFirstParam(String string, String keyStr, String valueStr) {

        return string + keyStr + "=" + valueStr;
    }

    /**
     * Puts the pair after "#", so it lands in the URL fragment rather than the query.
     */
    public static String appendFragmentParam(String string, String keyStr, String valueStr) {

        return string + "#" + keyStr + "=" + valueStr;
    }

    /**
     * Produces exactly the same string as appendFirstParam for the same arguments.
     */
    public static String joinString04(String string, String keyStr, String valueStr) {

        return string + keyStr + "=" + valueStr;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26", as in "Pixel 7" to
     * "Pixel+7". If UTF-8 is reported as unsupported, the input comes back unencoded.
     */
    public static String changeToUrlURLEncoder_ENCODING(String string) {

        String url = string;
        try {
            url = URLEncoder.encode(url, "UTF-8");
        }
        catch(UnsupportedEncodingException e){}

        return url;
    }

    /**
     * Appends eight pairs in the fixed order cpu, mem, sd, sr, bro, mk, safe, dbr, each passed
     * through String.valueOf where needed and then encoded. Because every pair goes through
     * appendParam, the input must already contain a query string.
     */
    public static String buildDeviceInfoParams(String urlStrig) {

        String resultHtml = urlStrig;

        resultHtml = appendParam(resultHtml, "cpu",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.getHardware())));
        resultHtml = appendParam(resultHtml, "mem",changeToUrlURLEncoder_ENCODING(ag_SysUtils.getTotalMemoryMb(KKApp.getKKAppContext())));
        resultHtml = appendParam(resultHtml, "sd",changeToUrlURLEncoder_ENCODING(ag_SysUtils.getWritableStorageMb()));
        resultHtml = appendParam(resultHtml, "sr",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.getScreenResolution())));
        resultHtml = appendParam(resultHtml, "bro",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.countBrowsers(KKApp.getKKAppContext()))));
        resultHtml = appendParam(resultHtml, "mk",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.hasPlayStore(KKApp.getKKAppContext()))));
        resultHtml = appendParam(resultHtml, "safe",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.isScreenLockSecure(KKApp.getKKAppContext()))));
        resultHtml = appendParam(resultHtml, "dbr",changeToUrlURLEncoder_ENCODING(String.valueOf(ag_SysUtils.isDefaultBrowser(KKApp.getKKAppContext()))));

        return resultHtml;
    }

    public static void sendEventRecordToServer(String category, String action)
    {

    }

    public static void sendEventRecordToServer2(String category, String action, String labelStr)
    {

    }

    public static void requestExitAndKillApp() {

        a_ConfigManager.getInstance().isNeedExitAndKillApp();
        // Only records the request in the shared config; nothing here ends the process, so code
        // that reads isNeedExitAndKillApp has to act on it.
        a_ConfigManager.getInstance().setNeedExitAndKillApp(true);

    }

    /**
     * appendFirstParam adds "mp" with no separator, so my_URL_transit must end with "?" or "&".
     */
    public static String joinString_For_URL_transit() {

        String urlStrig = a_RequestAPI.my_URL_transit;

        // The mp value is fixed to "a" here, and the c parameter carries the network operator, not
        // a version.
        String mpStr = changeToUrlURLEncoder_ENCODING("a");
        String versionStr = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getNetworkOperator(KKApp.getKKAppContext()));
        String languageStr = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppLanguage());

        String resultHtml = appendFirstParam(urlStrig, "mp", mpStr);
        resultHtml = appendParam(resultHtml, "c", versionStr);
        resultHtml = appendParam(resultHtml, "lan", languageStr);

        return resultHtml;
    }

    /**
     * Sends the same three parameters as joinString_For_URL_transit but starts from my_URL_help,
     * so that base must also end in "?" or "&".
     */
    public static String joinString_For_URL_help() {

        String urlStrig = a_RequestAPI.my_URL_help;

        String mpStr = changeToUrlURLEncoder_ENCODING("a");
        String versionStr = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getNetworkOperator(KKApp.getKKAppContext()));
        String languageStr = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppLanguage());

        String resultHtml = appendFirstParam(urlStrig, "mp", mpStr);
        resultHtml = appendParam(resultHtml, "c", versionStr);
        resultHtml = appendParam(resultHtml, "lan", languageStr);

        return resultHtml;
    }

    /**
     * Appends seven pairs with appendParam, including the first, so my_URL_Newscard must already
     * contain a query string. The pairs are mp, ver, os, lan, vercode, ncs and cv, in that order.
     */
    public static String joinString_For_URL_Newscard() {

        String urlStrig = a_RequestAPI.my_URL_Newscard;

        String mp = changeToUrlURLEncoder_ENCODING("android");
        String version = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppVersionName(KKApp.getKKAppContext()));

        String deviceName = changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_BrandAndModel());
        String osVersion = changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_VERSION_RELEASE());

        String mmid = e_SystemUtils.createMidUnique(KKApp.getKKAppContext());
        mmid = changeToUrlURLEncoder_ENCODING(mmid);

        String languageStr = changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppLanguage());
        String localeStr = e_SystemUtils.getLocaleCountry();
        localeStr = changeToUrlURLEncoder_ENCODING(localeStr);

        String netStr = e_SystemUtils.getNetworkOperator(KKApp.getKKAppContext());
        netStr = changeToUrlURLEncoder_ENCODING(netStr);

        String verCodeStr = String.valueOf(ag_SysUtils.getVersionCode());
        verCodeStr = changeToUrlURLEncoder_ENCODING(verCodeStr);

        String ncs = "";
        // ncs reports the card-news setting as "1" when it is enabled and "0" otherwise.
        if (a_ConfigManager.getInstance().is_CARD_NEWS_ENABLE()) {
            ncs = changeToUrlURLEncoder_ENCODING("1");
        } else {
            ncs = changeToUrlURLEncoder_ENCODING("0");
        }

        // cv is a fresh random integer from 0 to 49999 on each call, so repeated URLs usually
        // differ.
        String cv =String.valueOf(new Random().nextInt(50000));
        cv = changeToUrlURLEncoder_ENCODING(cv);

        String resultHtml = appendParam(urlStrig, "mp", mp);
        resultHtml = appendParam(resultHtml, "ver", version);
        resultHtml = appendParam(resultHtml, "os", osVersion);
        resultHtml = appendParam(resultHtml, "lan", languageStr);
        resultHtml = appendParam(resultHtml, "vercode", verCodeStr);
        resultHtml = appendParam(resultHtml, "ncs", ncs);
        resultHtml = appendParam(resultHtml, "cv", cv);

        return resultHtml;
    }

    public static void gotoDownloadResouce_Fun(int type, String name, String downloadURL, String openURL, String iconURL, long length, String md5, String typeSlug)
    {
        // The call is queued with enqueue and the method returns at once. Both callbacks leave the
        // outcome unused, so the caller gets no report of success or failure.
        a_Api.getInstance_a_Api().downloadResoucePost(
                type,name,downloadURL,openURL,iconURL,length,md5,typeSlug).
                enqueue(new d_ResultCallback<String>()
                {
                    @Override
                    public void onSuccess(String response, Call<Result<String>> call, Response<Result<String>> originalResponse) {
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable originalCause) {
                    }
                });
    }
}
