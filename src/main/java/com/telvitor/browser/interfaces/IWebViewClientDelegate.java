package com.telvitor.browser.interfaces;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.telvitor.browser.manager.ServiceManager;

public interface IWebViewClientDelegate {

    void onPageLoadStarted(WebView view, String urlOrSearchStr, int requestId);
    void onPageLoadProgress(WebView view, String url, int loadProgress, int requestId);
    /**
     * An int delay, a boolean and a second int delay sit side by side, so a swapped argument would
     * compile unnoticed.
     */
    void onNavigationStateChanged(WebView view, String url, boolean isRequestNavigation, int delayMillis, int requestDelayMillis);
    /**
     * Observers added here need the matching remove call or clearObservers to be released.
     */
    void addUrlChangedObserver(IUrlChangedObserver observer);
    void addWbLoadUrlStatusObserver(IWbLoadUrlStatusObserver observer);
    void setServiceManager(ServiceManager serviceManager);
    void onUrlVisited(String url);
    void findAllAsync(String findStr, WebView.FindListener findListener);
    void setAdBlockEnabled(boolean isEnabled);
    void clearObservers();
    /**
     * Mirrors WebViewClient, where returning true means the app handled the URL and the page does
     * not load it.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onProgressChanged(WebView view, int newProgress);
    /**
     * Mirrors WebViewClient.shouldInterceptRequest, where null means the request loads normally.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
    void onViewAttached(View view);
    void removeUrlChangedObserver(IUrlChangedObserver observer);
    void removeWbLoadUrlStatusObserver(IWbLoadUrlStatusObserver observer);
    void onAllResourcesLoaded();
    WebBackForwardList getCopyBackForwardList();
    void tryEvalScriptToBlockAd(WebView webView, String patternStr);

}
