package com.telvitor.browser.manager;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The page JavaScript object "JSInterfaceManager": pages (the bundled home page) open a url in
 * the current tab through it.
 */
public class JSInterfaceManager {
    public JSInterfaceManager(Context context) {
    }

    @JavascriptInterface
    public void jsShowContent(final String url) {
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                TabViewManager.instance().jsShowContent(url);
            }
        });
    }
}
