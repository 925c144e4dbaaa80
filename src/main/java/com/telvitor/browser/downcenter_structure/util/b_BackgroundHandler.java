/*
 * Runs each submitted Runnable on one shared cached thread pool, which reuses idle threads and
 * creates new ones on demand; a HandlerThread is also started once when the class loads.
 */
package com.telvitor.browser.downcenter_structure.util;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_BackgroundHandler {

    private static HandlerThread thread = new HandlerThread("BackgroundHandler" , 1);
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static {
        thread.start();
    }

    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }
}
