package com.telvitor.browser.media2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.manager.TabViewManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The browser started as a user starts it, an address typed in, the page's JS objects and touches. */
final class Browser {
    final ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    final BrowserActivity activity = controller.get();

    WebView open(String address) {
        activity.findViewById(R.id.rl_search).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edit_text)).setText(address);
        activity.findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
        return webView();
    }

    WebView webView() {
        return (WebView) TabViewManager.instance().getCurrentTab().getContentView().getWebView().getView();
    }

    /** The object a page's script reaches under this name. */
    Object js(String name) {
        return shadowOf(webView()).getJavascriptInterface(name);
    }

    /** Runs the main looper a task at a time until cond holds (10 s at most). */
    static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            if (main.isIdle()) Thread.sleep(20);
            else main.runOneTask();
        }
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        ShadowLooper.idleMainLooper();
    }

    void close() {
        controller.pause().stop().destroy();
    }
}
