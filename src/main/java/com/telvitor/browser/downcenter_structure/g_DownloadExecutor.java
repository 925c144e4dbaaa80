package com.telvitor.browser.downcenter_structure;

import java.util.concurrent.FutureTask;

/** Runs each download task on a thread of its own (a task makes its thread a Looper thread). */
public class g_DownloadExecutor {
    private static g_DownloadExecutor instance;

    public static synchronized g_DownloadExecutor getInstance() {
        if (instance == null) instance = new g_DownloadExecutor();
        return instance;
    }

    public FutureTask<?> submitTask(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(task, null);
        new Thread(future, "download_task").start();
        return future;
    }

    /** Nothing is kept per task, so a cancelled one leaves nothing to drop. */
    public void removeFuture(FutureTask<?> future) {
    }
}
