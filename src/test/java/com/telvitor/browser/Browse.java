package com.telvitor.browser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.backend.BackendServer;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.ppp119g.a_IOHandler;
import com.telvitor.browser.ppp119g.b_LogicHandler;
import com.telvitor.browser.ppp119g.c_NetworkHandler;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Steps the suites share: the browser and its address bar, the back-end stand-in, singletons, waiting, taps. */
public class Browse {
    private static BackendServer server;
    /** For a suite extending this: the browser its tests start, closed after each. */
    protected ActivityController<BrowserActivity> controller;
    protected BrowserActivity activity;

    /** Starts the browser as a user does (launcher intent). */
    protected void startBrowser() {
        controller = browser();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
    }

    /** The back-end stand-in (one per sandbox), with the app's URLs rebased on it. */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) server = BackendServer.start(0);
        a_RequestAPI.rebase(server.url());
        return server;
    }

    /** Drops the process-wide singletons held in the static field name of each class (Robolectric keeps statics). */
    public static void unset(String name, Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The worker handlers are bound to the threads of the first start: rebuild them on this test's threads. */
    public static void freshWorkers() {
        unset("instance", a_IOHandler.class, b_LogicHandler.class, c_NetworkHandler.class);
        e_ThreadManager.Start_handlerThread();
    }

    public static ActivityController<BrowserActivity> browser() {
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    /** Types text into the address bar and goes. */
    public static void go(Activity a, String text) {
        a.findViewById(R.id.rl_search).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.edit_text)).setText(text);
        a.findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static WebView webView() {
        return (WebView) TabViewManager.instance().getCurrentTab().getContentView().getWebView().getView();
    }

    /** The next started activity of class cls (any, if null), skipping others. */
    public static Intent next(Class<?> cls) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls == null || (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) return i;
        }
        return null;
    }

    /** The first view of class cls under v. */
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    public static <T extends View> T find(Activity a, Class<T> cls) {
        return find(a.getWindow().getDecorView(), cls);
    }

    /** Runs the main looper for 100 ms of clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** A tap, spaced out so the screens' double-tap guard (600 ms) lets it through. */
    public static void click(View v) throws InterruptedException {
        Thread.sleep(650);
        v.performClick();
        idle();
    }

    /** Presses OK in the confirm dialog now showing. */
    public static void confirm() throws InterruptedException {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle));
    }

    /** Runs the main looper until cond holds (10 s at most). */
    public static void await(Callable<Boolean> cond) throws Exception {
        await(cond, 10000);
    }

    public static void await(Callable<Boolean> cond, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the app's latest toast (null if none). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.f2_toast_text)).getText().toString();
    }
}
