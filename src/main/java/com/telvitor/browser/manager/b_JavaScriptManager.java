/*
 * Injects JavaScript files from the parse-config folder into WebViews.
 * initKKInjectListFromRootAllJsonFiles fills the static theListJs from the folder's JSON files and
 * has to run first; otherwise the list is empty and the readyInjectJs methods inject nothing.
 * Those methods inject each list entry whose injection timing contains their token ("1" to "4")
 * and whose host list matches the page host or is "common". Scripts are read through o_FileUtils,
 * prefixed with "javascript:" and mostly handed to gotoInjectJsCode. The kk-fbNoti, kk-albumIns
 * and two Instagram scripts skip the list, load from fixed paths and are cached in static strings
 * once non-empty.
 */
package com.telvitor.browser.manager;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.telvitor.browser.bean.JsInfo;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.interfaces.an_IWebView;
import com.telvitor.browser.ppp117e.c_ParseConfig;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class b_JavaScriptManager {

    /**
     * Injection rules shared by all WebViews; initKKInjectListFromRootAllJsonFiles clears and
     * refills this list in place.
     */
    private static List<JsInfo> theListJs = new ArrayList<>();

    /**
     * Unlike g_Util.isEquals, two nulls give false here, so a WebView with no URL never matches.
     */
    private static boolean isEquals(String a, String b) {
        boolean isEquals = false;
        if (a != null && b != null) {
            isEquals = TextUtils.equals(a, b);
        }
        return isEquals;
    }

    /**
     * Injects one list entry when the page host matches. The script path is root folder, extName
     * and hook joined by separators, and empty content skips injection. A null url makes the URL
     * constructor throw MalformedURLException, which is an IOException, so the catch ends the
     * call.
     */
    private static void tryInjectJsCode(final WebView webView, final String url, JsInfo jsInfo) {
        try {
            String pathString = c_ParseConfig.theParseConfigRootFolder;
            // kk-albumIns is injected only through tryInjectJsCode_ForKKAlbumIns, never from the
            // timing list.
            if (TextUtils.equals(jsInfo.getExtName(), "kk-albumIns")) {
                return;
            }
            final String hostStr = jsInfo.getHost();
            String webUrlHostStr = new URL(url).getHost();
            if(TextUtils.isEmpty(hostStr) || url == null) {
                return;
            }
            // A host value of "common" applies the entry to every page. Otherwise the page host
            // must appear as a whole token in the entry's host list.
            if (hostListContains(hostStr, webUrlHostStr) || TextUtils.equals(hostStr, "common")) {
                final String extNameFile = pathString + File.separator +
                        jsInfo.getExtName() + File.separator +
                        jsInfo.getHook();
                final String jsContent = o_FileUtils.getJsContentFun(extNameFile);
                if (TextUtils.isEmpty(jsContent)) {
                    return;
                }
                // For kk-upImgFb, injection is posted through e_ThreadManager with a delay of
                // 3000, and the return skips the immediate injection below.
                if (TextUtils.equals(jsInfo.getExtName(), "kk-upImgFb")) {
                    e_ThreadManager.postDelayed_Fun_D(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              gotoInjectJsCode(webView, "javascript:" + jsContent);
                                                          }
                                                      } ,3000);
                    return;
                }
                gotoInjectJsCode(webView, "javascript:" + jsContent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds host as a whole entry inside a host list. For example, in "a.com,b.com" the host
     * "b.com" is found at index 6, is preceded by ',' and ends at length 11, so the result is
     * true. In "sub.b.com" it is preceded by '.', a host character, and no later match exists, so
     * the result is false. An empty host is always false.
     */
    private static boolean hostListContains(String hostList, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int index = hostList.indexOf(host);
        while (index >= 0) {
            int end = index + host.length();
            if ((index == 0 || !isHostChar(hostList.charAt(index - 1)))
                    && (end == hostList.length() || !isHostChar(hostList.charAt(end)))) {
                return true;
            }
            index = hostList.indexOf(host, index + 1);
        }
        return false;
    }

    /**
     * A neighbouring character from this set means the match sits inside a longer host name, e.g.
     * "ab.com" inside "lab.com".
     */
    private static boolean isHostChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_';
    }

    /**
     * Does nothing for an empty script or a null WebView. The evaluateJavascript call runs inside
     * a runnable posted through e_ThreadManager.post_Fun_C. Its result is ignored and any
     * Throwable it throws is swallowed.
     */
    public static void gotoInjectJsCode(final WebView webView, final String theMyEvaluateJsStr) {
        if (!TextUtils.isEmpty(theMyEvaluateJsStr) && webView != null) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript(theMyEvaluateJsStr, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object o) {
                            }
                        });
                    } catch (Throwable throwable) {
                    }
                }
            });
        }
    }

    public static void readyInjectJsAAA(WebView view, String noc2Url) {
        gotoInjectJsCode1(view, noc2Url, "1");
    }

    /**
     * Uses the WebView's current URL; if that is null, tryInjectJsCode ends in its exception
     * catch.
     */
    public static void readyInjectJsBBB(WebView view) {
        gotoInjectJsCode1(view, view.getUrl(), "2");
    }

    /**
     * Runs the two Instagram-only scripts first, then the list entries with timing "3".
     */
    public static void readyInjectJsCCC(WebView view, String noc2Url) {
        gotoInjectJsCode2(view, noc2Url);
        gotoInjectJsCode1(view, noc2Url, "3");
    }

    public static void readyInjectJsDDD(WebView view, String noc2Url) {
        gotoInjectJsCode1(view, noc2Url, "4");
    }

    /**
     * Reloads theListJs from every JSON file under the root folder except hasoffer.json. Each file
     * needs a string field "kk-injectList", which c_JsonParser turns into a JsInfo; a missing
     * field throws JSONException. Because one try wraps the loop, the first failing file stops the
     * reload: entries added before it stay and later files are skipped. Clearing first means a
     * failed reload leaves a partial or empty list.
     */
    public static void initKKInjectListFromRootAllJsonFiles() {
        try {
            theListJs.clear();
            List<File> theFiles = o_FileUtils.gotoListFilesOnlyJson(new ArrayList<File>(),
                    new File(c_ParseConfig.theParseConfigRootFolder).toString());
            if (theFiles != null && theFiles.size() > 0) {
                for (File fileObjTmp : theFiles) {
                    if (TextUtils.equals(fileObjTmp.getName(), "hasoffer.json")) {
                        continue;
                    }
                    String jsContent = o_FileUtils.getJsContentFun(fileObjTmp.getPath());
                    if (TextUtils.isEmpty(jsContent)) {
                        continue;
                    }
                    JsInfo jsInfoObj;
                    JSONObject objTmp = new JSONObject(jsContent);
                    String mainValue = objTmp.getString("kk-injectList");
                    jsInfoObj = c_JsonParser.changeFromJson2(mainValue, JsInfo.class);
                    theListJs.add(jsInfoObj);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes each entry whose injection timing contains the given token to tryInjectJsCode.
     * hasoffer and kk-fbNoti entries are skipped here; kk-fbNoti is injected by
     * tryInjectJsCode_ForKKFbNoti.
     */
    private static void gotoInjectJsCode1(WebView view, String noc2Url, String injectTimingNano) {
        if (theListJs != null && theListJs.size() > 0) {
            for (JsInfo jsInfo : theListJs) {
                if (TextUtils.equals(jsInfo.getExtName(), "hasoffer")) {
                    continue;
                }
                if (TextUtils.equals(jsInfo.getExtName(), "kk-fbNoti")) {
                    continue;
                }
                if (jsInfo.getInjectTiming().contains(injectTimingNano)) {
                    tryInjectJsCode(view, noc2Url, jsInfo);
                }
            }
        }
    }

    /**
     * Cached kk-fbNoti script. It stays empty, and the file is read again on every call, until one
     * read returns non-empty content.
     */
    private static String jsContent_ForKKFbNoti = "";

    /**
     * The file read and the injection both happen inside a runnable posted through e_ThreadManager
     * with a delay of 5000. No host check is made.
     */
    public static void tryInjectJsCode_ForKKFbNoti(final WebView webView) {
        e_ThreadManager.postDelayed_Fun_D(new Runnable() {
             @Override
             public void run() {
                 try {
                     if (TextUtils.isEmpty(jsContent_ForKKFbNoti)) {
                         String finalJsFileName = c_ParseConfig.theParseConfigRootFolder +
                                 "kk-fbNoti" + File.separator + "kk-fbNoti.js";
                         jsContent_ForKKFbNoti = o_FileUtils.getJsContentFun(finalJsFileName);
                     }
                     if (jsContent_ForKKFbNoti != null) {
                             gotoInjectJsCode(webView, "javascript:" + jsContent_ForKKFbNoti);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }, 5000);
    }

    private static String jsContent_ForKKAlbumIns = "";

    /**
     * Unlike the other methods, this injects by calling loadUrl with a javascript: URL on the
     * an_IWebView. The call is made directly on the caller's thread, with no host check.
     */
    public static void tryInjectJsCode_ForKKAlbumIns(an_IWebView webView) {
        try {
            if (TextUtils.isEmpty(jsContent_ForKKAlbumIns)) {
                String finalJsFileName = c_ParseConfig.theParseConfigRootFolder +
                        "kk-albumIns" + File.separator + "kk-albumIns.js";
                jsContent_ForKKAlbumIns = o_FileUtils.getJsContentFun(finalJsFileName);
            }
            if (jsContent_ForKKAlbumIns != null) {
                webView.loadUrl("javascript:" + jsContent_ForKKAlbumIns);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String jsContent_ForKKAlbumInsAvailable = "";

    private static void tryInjectJsCode_ForKKAlbumInsAvailable(WebView webView) {
        try {
            if (isEquals(webView.getUrl(), "https://www.instagram.com/")) {
                if (TextUtils.isEmpty(jsContent_ForKKAlbumInsAvailable)) {
                    String pathString = c_ParseConfig.theParseConfigRootFolder;
                    String finalJsFileName = pathString +
                            "kk-albumIns" + File.separator + "kk-albumInsAvailable.js";
                    jsContent_ForKKAlbumInsAvailable = o_FileUtils.getJsContentFun(finalJsFileName);
                }
                if (jsContent_ForKKAlbumInsAvailable != null) {
                    gotoInjectJsCode(webView, "javascript:" + jsContent_ForKKAlbumInsAvailable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String jsContent_ForKKInstagramAdblock = "";

    private static void tryInjectJsCode_ForKKInstagramAdblock(WebView webView, String url) {
        try {
            if (url == null) {
                return;
            }
            String webUrlHostStr = new URL(url).getHost();
            if (!TextUtils.equals(webUrlHostStr, "www.instagram.com")) {
                return;
            }
            if (TextUtils.isEmpty(jsContent_ForKKInstagramAdblock)) {
                String pathString = c_ParseConfig.theParseConfigRootFolder;
                String finalJsFileName = pathString +
                        "kk-albumIns" + File.separator + "kk-instagramAdblock.js";
                jsContent_ForKKInstagramAdblock = o_FileUtils.getJsContentFun(finalJsFileName);
            }
            if (jsContent_ForKKInstagramAdblock != null) {
                gotoInjectJsCode(webView, "javascript:" + jsContent_ForKKInstagramAdblock);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instagram-only scripts, run by readyInjectJsCCC before the timing "3" entries. The first
     * checks the WebView's current URL, the second the noc2Url passed in.
     */
    private static void gotoInjectJsCode2(WebView webView, String noc2Url) {
        tryInjectJsCode_ForKKAlbumInsAvailable(webView);//kk-albumInsAvailable.js
        tryInjectJsCode_ForKKInstagramAdblock(webView, noc2Url);//kk-instagramAdblock.js
    }



}
