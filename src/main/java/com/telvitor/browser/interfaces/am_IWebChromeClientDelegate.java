package com.telvitor.browser.interfaces;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

public interface am_IWebChromeClientDelegate {

    /**
     * Keep the callback: WebChromeClient expects onCustomViewHidden on it once the custom view is
     * dismissed.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    View getVideoLoadingView();

    Bitmap getDefaultVideoPoster();

    void onExitFullScreen();

}
