package com.telvitor.browser.downcenter_structure.util;

import android.os.Handler;
import android.os.HandlerThread;

/** Looper threads of the download engine: 0 = manager/observers, 1 = database, 2 = spare, 3 = downloads. */
public class l_ThreadManager {
    private static final Handler[] handlers = new Handler[4];

    public static synchronized Handler getHandlerByIndex(int index) {
        if (handlers[index] == null || !handlers[index].getLooper().getThread().isAlive()) {
            HandlerThread t = new HandlerThread("kk_download_" + index);
            t.start();
            handlers[index] = new Handler(t.getLooper());
        }
        return handlers[index];
    }

    public static void postDelayedHandlerByIndex(int index, Runnable r) {
        getHandlerByIndex(index).post(r);
    }
}
