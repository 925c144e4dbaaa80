package com.telvitor.browser.media;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvitor.backend.BackendServer;
import com.telvitor.browser.R;
import com.telvitor.browser.common.api.a_RequestAPI;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Helpers for the media tests: the back-end stand-in, waiting, touches, toasts. */
final class Media {
    private static BackendServer server;

    static synchronized String backend() throws Exception {
        if (server == null) server = BackendServer.start(0);
        a_RequestAPI.rebase(server.url());
        return server.url();
    }

    /** Robolectric keeps the public DCIM folder outside external storage; put it inside, as on a device (FileProvider's external-path). */
    static void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A click after the app's 600 ms double-tap guard (f_CommonUtils.isTimeOK) has passed. */
    static void click(View v) throws Exception {
        Thread.sleep(650);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.f2_toast_text)).getText().toString();
    }
}
