package com.telvitor.browser.manager;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telvitor.browser.imagebrowse.ImageBrowseActivity;

/**
 * The page JavaScript object "JSInterfaceManager": pages (the bundled home page) open a url in
 * the current tab through it; the album scripts (kk-albumIns/) report whether the page has an
 * album and send its images, {"imgs":[…]}, to the album grid.
 */
public class JSInterfaceManager {
    private final Context context;

    public JSInterfaceManager(Context context) {
        this.context = context;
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

    @JavascriptInterface
    public void setAlbumAvailable(boolean available) {
        a_ConfigManager.getInstance().set_album_available(available);
    }

    @JavascriptInterface
    public void showImageList(String json) {
        context.startActivity(new Intent(context, ImageBrowseActivity.class).putExtra("image_list", json));
    }
}
