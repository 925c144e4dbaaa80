/*
 * Hooks visited-history updates in a WebView: after the default handling, each URL update tries a
 * JavaScript injection, but only while the config manager's notification flag is on.
 */
package com.telvitor.browser.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;

public class a_CustomFbWebViewClient extends WebViewClient {

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);

        if (a_ConfigManager.getInstance().get_ENABLE_FB_MESSAGE_NOTIFICATION()) {
            b_JavaScriptManager.tryInjectJsCode_ForKKFbNoti(webView);
        }
    }
}
