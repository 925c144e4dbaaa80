/*
 * Forwards WebView navigation callbacks to an ao_IWebViewClientDelegate and adds the tab id and
 * URL type read from the a_ContentView that this client serves. Loading decisions and request
 * interception come back from the delegate unchanged. Page start, finish, history, auth and error
 * events are passed on with their original arguments.
 */
package com.telvitor.browser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.safe.ssl.a_SafeSslErrorHandler;
import com.telvitor.browser.tabview.a_ContentView;

public class d_KiKiWebViewClient extends WebViewClient {

    private a_ContentView theContentView;
    private ao_IWebViewClientDelegate theIWebViewClientDelegate;

    public d_KiKiWebViewClient(ao_IWebViewClientDelegate theIWebViewClientDelegate, a_ContentView theContentView) {
        this.theIWebViewClientDelegate = theIWebViewClientDelegate;
        this.theContentView = theContentView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The delegate's answer is returned as is; true stops WebView from loading the URL itself.
        return theIWebViewClientDelegate.shouldOverrideUrl(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null from the delegate lets WebView fetch the resource normally.
        return theIWebViewClientDelegate.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The delegate reads the URL type before it is reset below, so a non-zero type applies to
        // one finished page and is then reset through resetUrlType.
        theIWebViewClientDelegate.onPageFinished(view, url, theContentView.getTabView().getTabId(), theContentView.getUrlType());

        if (theContentView.getUrlType() != 0) {
            theContentView.resetUrlType();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        theIWebViewClientDelegate.onPageStarted(view, url, theContentView.getTabView().getTabId());
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // History updates carry the URL type as it stands at that moment, which onPageFinished may
        // reset afterwards.
        theIWebViewClientDelegate.onUpdateVisitedHistory(view, url, isReload, theContentView.getUrlType(), theContentView.getTabView().getTabId());
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        theIWebViewClientDelegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // super runs before the delegate sees the error.
        super.onReceivedError(view, errorCode, description, failingUrl);
        theIWebViewClientDelegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        boolean k = a_ConfigManager.getInstance().get_SAFETY_WARNING();
        if (!k) {
            handler.proceed();
        } else {
            a_SafeSslErrorHandler.instance().openSSLDialog(handler, error);
        }
    }
}
