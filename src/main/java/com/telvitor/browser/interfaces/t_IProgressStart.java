package com.telvitor.browser.interfaces;

import android.webkit.WebView;

public interface t_IProgressStart {
    /**
     * Takes the platform WebView directly, not the IWebView wrapper.
     */
    void onProgressStart(WebView view, int progress);
}
