package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telvitor.browser.Browse;
import com.telvitor.browser.settingcenter.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps: the settings hub, opening a row's screen, waiting for background work. */
final class S {
    static SettingActivity hub() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks view id in from, checks that it started cls and builds that screen from the intent. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (30 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        Browse.await(cond, 30000);
    }
}
