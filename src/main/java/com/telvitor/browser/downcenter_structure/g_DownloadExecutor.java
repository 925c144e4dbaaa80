package com.telvitor.browser.downcenter_structure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/** Runs each download task on a thread of its own (a task makes its thread a Looper thread) and keeps the futures. */
public class g_DownloadExecutor {
    private static g_DownloadExecutor instance;
    private final List<FutureTask<?>> futures = new ArrayList<>();

    public static synchronized g_DownloadExecutor getInstance() {
        if (instance == null) instance = new g_DownloadExecutor();
        return instance;
    }

    public synchronized FutureTask<?> submitTask(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(task, null);
        futures.add(future);
        new Thread(future, "download_task").start();
        return future;
    }

    public synchronized void removeFuture(FutureTask<?> future) {
        futures.remove(future);
    }
}
