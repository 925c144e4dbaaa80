package com.telvitor.browser.downcenter_structure;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.File;

class w_StorageManager {
    private final Context context;

    public w_StorageManager(Context context) {
        this.context = context;
        // Read once here so the field is set before the prune thread starts on the next line.
        filesDir = context.getFilesDir();               //data/data/项目名称/files
        // Pruning starts at construction, not only after the first 250 writes.
        startPruneIfIdle();                             //启动清理线程
    }

    private final File filesDir;                        //项目名称/files

    /**
     * 200 MiB, that is 209715200 bytes; the product fits in an int before widening to long.
     */
    private static long maxCacheSize = 200 * 1024 * 1024; //缓存文件的最大尺寸


    private int pendingCount = 0;

    /**
     总计写入的次数
     */
    private int writeCount = 0;

    /**
     清除线程对象，在执行清理数据库工作时使用的线程。。。
     */
    private Thread pruneThread = null;

    private static long cachedLastPrune = 0;

    /**
     增加写入计数
     */
    synchronized void recordWrite() {
        ++writeCount;               //必须synchronized
        // A prune is attempted at 250, 500, 750 writes and so on; if a prune is still running,
        // that trigger is skipped, not queued.
        if ((writeCount % 250) == 0) {
            startPruneIfIdle();     //每在数据变化了250次，就执行清理下数据库
        }
    }

    /**
     清除线程
     */
    private synchronized void startPruneIfIdle() {
        // At most one prune thread runs at a time; the check and the start happen under the same
        // lock.
        if (pruneThread == null || !pruneThread.isAlive()) {
            pruneThread = new Thread() {
                public void run() {
                    pruneOldDownloads();
                }
            };
            pruneThread.start();
        }
    }

    /**
     执行修剪下载缓存工作
     只保留最近修改的1000个，其他删除。。。。。。
     */
    private void pruneOldDownloads() {
        try {
            Cursor cursor
                    = context.getContentResolver().query(p_Downloads.a_Downloads.CONTENT_URI,
                    new String[]{"_id"},
                    "status >= '200'", null,
                    "lastmod");
            if (cursor == null)
                return;
            if (cursor.moveToFirst()) {
                int positionOfID = cursor.getColumnIndexOrThrow("_id");
                // With 1200 finished rows, 200 are deleted, starting with the oldest; with 1000 or
                // fewer, the loop body never runs.
                for (int keepOfLastID = cursor.getCount() - 1000; keepOfLastID > 0; keepOfLastID--) {
                    context.getContentResolver().delete(
                            ContentUris.withAppendedId(p_Downloads.a_Downloads.CONTENT_URI,
                                    cursor.getLong(positionOfID)),
                            null,
                            null);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            cursor.close();
        } catch (SQLiteException e) {

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
