package com.telvitor.browser.bm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.webkit.WebView;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.manager.TabViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Shared steps: the browser, its menu, the next screen started, page loads, waiting for background work. */
final class B {
    /** The bookmark store is a process singleton: start each test with none. */
    static void noBookmarks() {
        c_BookmarkManager.getInstance().getBookmarkList().clear();
        c_BookmarkManager.getInstance().save();
    }

    static ActivityController<BrowserActivity> browser() {
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    /** Clicks a main-menu item and returns the intent of the screen of class cls it starts. */
    static Intent menu(BrowserActivity b, int id, Class<?> cls) throws InterruptedException {
        click(b.findViewById(id));
        return next(cls);
    }

    /** The next started activity of class cls (any, if null), skipping others. */
    static Intent next(Class<?> cls) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls == null || (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) return i;
        }
        return null;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Opens url in the browser and reports the page as loaded, as the WebView would. */
    static void loadPage(String url) {
        TabViewManager.instance().openUrl(url, 0);
        idle();
        WebView w = (WebView) TabViewManager.instance().getCurrentTab().getContentView().getWebView().getView();
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !holds(cond); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
    }

    /** False while cond throws (a file being written). */
    static boolean holds(Callable<Boolean> cond) {
        try {
            return cond.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** The first view of class cls under v. */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /** A tap, spaced out so the screens' double-tap guard (600 ms) lets it through. */
    static void click(View v) throws InterruptedException {
        Thread.sleep(650);
        v.performClick();
        idle();
    }

    /** Presses OK in the confirm dialog now showing. */
    static void confirm() throws InterruptedException {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle));
    }
}
