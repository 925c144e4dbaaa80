package com.telvitor.browser.interfaces;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

public interface IWebChromeClientDelegate {

    /**
     * Keep the callback: WebChromeClient expects onCustomViewHidden on it once the custom view is
     * dismissed.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    View getVideoLoadingProgressView();

    Bitmap getDefaultVideoPoster();

    void onCloseWindow();

}
