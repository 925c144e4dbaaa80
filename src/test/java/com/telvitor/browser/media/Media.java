package com.telvitor.browser.media;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;

/** Helpers for the media tests: storage, touches. */
final class Media {
    /** Robolectric keeps the public DCIM folder outside external storage; put it inside, as on a device (FileProvider's external-path). */
    static void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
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
}
