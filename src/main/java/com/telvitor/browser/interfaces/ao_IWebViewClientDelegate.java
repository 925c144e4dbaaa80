package com.telvitor.browser.interfaces;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface ao_IWebViewClientDelegate {

    /**
     * Mirrors WebViewClient, where returning true means the app handled the URL and the page does
     * not load it.
     */
    boolean shouldOverrideUrl(WebView view, String url);
    /**
     * Mirrors WebViewClient.shouldInterceptRequest, where null means the request loads normally.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
    void onPageFinished(WebView view, String url, int tabId, int urlType);
    void onPageStarted(WebView view, String url, int tabId);
    void onUpdateVisitedHistory(WebView view, String url, boolean isReload, int urlType, int tabId);
    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onUrlLoading(String url);
    void onWebViewShown(View view);

}
