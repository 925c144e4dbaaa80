package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.telvitor.browser.R;
import com.telvitor.browser.crashhandler.CrashUploadActivity;
import com.telvitor.browser.crashhandler.a_CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Collections;

/** C1: KKApp installs the crash handler; a crash in the main process (only) opens the crash screen, whose buttons end the app. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    private SecurityManager old;

    @Before
    public void blockExit() {
        old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void restore() {
        System.setSecurityManager(old);
    }

    @Test
    public void crashOpensCrashScreenAndItsButtonExits() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof a_CrashHandler);
        try {
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            fail("the handler must end the process");
        } catch (SecurityException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashUploadActivity.class.getName(), started.getComponent().getClassName());

        CrashUploadActivity activity = Robolectric.buildActivity(CrashUploadActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        try {
            dialog.findViewById(R.id.common_btn_left).performClick();
            fail("the button must end the process");
        } catch (SecurityException expected) {
        }
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashInOtherProcessOpensNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            fail("the handler must end the process");
        } catch (SecurityException expected) {
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
