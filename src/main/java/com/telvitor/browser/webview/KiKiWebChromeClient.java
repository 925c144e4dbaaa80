package com.telvitor.browser.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.interfaces.am_IWebChromeClientDelegate;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.interfaces.t_IProgressStart;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.ppp120h.c_UploadHandler;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.utils.o_FileUtils;

/**
 * A tab's WebChromeClient: reports progress and titles, opens new windows as tabs, hands video
 * full screen to the chrome delegate and file inputs to c_UploadHandler.
 */
public class KiKiWebChromeClient extends WebChromeClient {

    public interface UrlCallback {
        void onUrlChanged(String url);
    }

    private UrlCallback urlCallback;
    private BrowserActivity activity;
    private t_IProgressStart progressStart;
    private am_IWebChromeClientDelegate chromeDelegate;

    public KiKiWebChromeClient(ao_IWebViewClientDelegate webViewClientDelegate, UrlCallback urlCallback,
            BrowserActivity activity, t_IProgressStart progressStart, am_IWebChromeClientDelegate chromeDelegate) {
        this.urlCallback = urlCallback;
        this.activity = activity;
        this.progressStart = progressStart;
        this.chromeDelegate = chromeDelegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressStart != null) progressStart.onProgressStart(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (urlCallback != null) urlCallback.onUrlChanged(title);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        d_TabView tab = TabViewManager.instance().newTab(false);
        if (tab == null) return false;
        ((WebView.WebViewTransport) resultMsg.obj).setWebView((WebView) tab.getContentView().getWebView().getView());
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        Integer id = TabViewManager.instance().getTabIdOfView(window);
        if (id != -1) TabViewManager.instance().closeTab(id);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (chromeDelegate != null) chromeDelegate.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (chromeDelegate != null) chromeDelegate.onHideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return chromeDelegate != null ? chromeDelegate.getVideoLoadingView() : null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return chromeDelegate != null ? chromeDelegate.getDefaultVideoPoster() : null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (activity == null) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.geolocation_prompt, origin))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (activity == null) return false;
        c_UploadHandler handler = new c_UploadHandler(activity, filePathCallback, fileChooserParams);
        o_FileUtils.theUploadHandler = handler;
        handler.showFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
