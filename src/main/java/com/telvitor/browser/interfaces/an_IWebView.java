package com.telvitor.browser.interfaces;

import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

public interface an_IWebView {
    void addJavascriptInterface(Object obj, String name);
    boolean canGoBack();
    boolean canGoForward();
    void clearCache(boolean b);
    void destroy2();
    String getOriginalUrl();
    WebSettings getSettings();
    String getTitle();
    String getUrl();
    void goBack();
    void goForward();
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url);
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);
    void onPause();
    void onResume();
    void reload();
    void setDownloadListener(DownloadListener listener);
    void setWebChromeClient(WebChromeClient client);
    void setWebViewClient(WebViewClient client);
    void stopLoading();
    View getView();
    void setTextZoom2(int textZoom);
    boolean isAlive();
    void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback);
    int getContentHeight();
    float getScale();
}
