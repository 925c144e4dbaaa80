package com.telvitor.browser.bm;

import static com.telvitor.browser.Browse.click;
import static com.telvitor.browser.Browse.idle;
import static com.telvitor.browser.Browse.next;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.e_ThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps: the browser's menu, screens started, page loads, waiting for background work. */
final class B {
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The bookmark store is a process singleton: start each test with none, and with no screen of
     * the last test still sharing its list.
     */
    static void noBookmarks() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.destroy();
        }
        opened.clear();
        c_BookmarkManager.getInstance().getBookmarkList().clear();
        c_BookmarkManager.getInstance().save();
    }

    /** Clicks a main-menu item and returns the intent of the screen of class cls it starts. */
    static Intent menu(BrowserActivity b, int id, Class<?> cls) throws InterruptedException {
        click(b.findViewById(id));
        return next(cls);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        return c;
    }

    /** Opens url in the browser and reports the page as loaded, as the WebView would. */
    static void loadPage(String url) {
        TabViewManager.instance().openUrl(url, 0);
        idle();
        WebView w = Browse.webView();
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !holds(cond); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
    }

    /**
     * Waits, without running the main looper, until the work posted to the bookmark worker so far
     * is done, so the lists see its change only with its notice; then runs what it posted.
     */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        e_ThreadManager.post_Fun_A(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) fail("timed out");
        idle();
    }

    /** False while cond throws (a file being written). */
    static boolean holds(Callable<Boolean> cond) {
        try {
            return cond.call();
        } catch (Exception e) {
            return false;
        }
    }
}
