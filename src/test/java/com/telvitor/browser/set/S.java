package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.ppp119g.a_IOHandler;
import com.telvitor.browser.ppp119g.b_LogicHandler;
import com.telvitor.browser.ppp119g.c_NetworkHandler;
import com.telvitor.browser.settingcenter.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared steps: the settings hub, opening a row's screen, waiting for background work. */
final class S {
    /**
     * The worker handlers are process-wide singletons bound to the looper of the first start; each
     * test has a fresh app (and loopers), so they are rebuilt on this test's threads.
     */
    static void freshWorkers() throws Exception {
        for (Class<?> c : new Class<?>[]{a_IOHandler.class, b_LogicHandler.class, c_NetworkHandler.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        e_ThreadManager.Start_handlerThread();
    }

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
        for (long end = System.currentTimeMillis() + 30000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
