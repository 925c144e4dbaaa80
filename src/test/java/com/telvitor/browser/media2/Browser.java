package com.telvitor.browser.media2;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.activity.BrowserActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The browser started as a user starts it, an address typed in, the page's JS objects and touches. */
final class Browser {
    final ActivityController<BrowserActivity> controller = Browse.browser();
    final BrowserActivity activity = controller.get();

    WebView open(String address) {
        Browse.go(activity, address);
        return Browse.webView();
    }

    /** The object a page's script reaches under this name. */
    Object js(String name) {
        return shadowOf(Browse.webView()).getJavascriptInterface(name);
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
