package com.telvitor.browser.svc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvitor.backend.BackendServer;
import com.telvitor.browser.common.api.a_RequestAPI;

import java.util.concurrent.Callable;

/** The back-end stand-in for this package's tests (one per sandbox), with the app's URLs rebased on it. */
final class Backend {
    private static BackendServer server;

    static synchronized BackendServer start() throws Exception {
        if (server == null) server = BackendServer.start(0);
        a_RequestAPI.rebase(server.url());
        return server;
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
