/*
 * Exposes onFeedBack to page JavaScript so a page can open the feedback screen; NEW_TASK lets the
 * start work from a non-Activity context.
 */
package com.telvitor.browser.settingcenter;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class JavascriptInterfaceFeedBack {
    private Context context;

    public JavascriptInterfaceFeedBack(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onFeedBack() {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
