package com.telvitor.browser.interfaces;

import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

public interface IWebView {
    View getView();
    void setLayerType(int layerType);
    void setDownloadListener(DownloadListener listener);
    void setWebChromeClient(WebChromeClient client);
    void setWebViewClient(WebViewClient client);
    void addJavascriptInterface(Object object, String name);
    void loadUrl(String url);
    /**
     * Takes five strings in this order; base and baseUrl swapped still compile, so check callers.
     */
    void loadData(String data, String mimeType, String encoding, String base, String baseUrl);
    void loadUrlWithHeaders(String url, Map<String, String> headers);
    void evaluateJavascript(String script, boolean isManualCall, ValueCallback<String> callback);
    void setNightMode(boolean isNightMode);
    boolean canGoBack();
    boolean canGoForward();
    /**
     * Only goBack is offered, so canGoForward has no matching navigation call here.
     */
    void goBack();
    String getUrl();
    WebSettings getWebSettings();
    String getTitle();
    String getOriginalUrl();
    void reload();
    void stopLoading();
    void clearHistory();
    void clearCache();
    void onPause();
    void onResume();
    boolean isLoading();
    int getProgress();
    float getScale();
}
