package com.telvitor.browser.downcenter_structure.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.ppp109b.b_IDownloadObserver;
import com.telvitor.browser.downcenter_structure.util.a_ApiCompatibilityUtils;

import java.util.ArrayList;

/** Download notifications (one per download id): progress while running, then done or failed; a tap opens the download list. */
public class c_DownloadNotify implements b_IDownloadObserver {
    private static final String CHANNEL = "downloads";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, ctx.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        j_DownloadManager.getInstance().addObserver(new c_DownloadNotify());
    }

    private static NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void cancelDownloadNotificationModule(long[] ids) {
        if (context == null || ids == null) return;
        for (long id : ids) manager().cancel((int) id);
    }

    private static void show(long id, int textId, int progress, boolean ongoing) {
        DownloadItemInfo info = j_DownloadManager.getInstance().GetDownloadItemInfo_ById(id);
        if (context == null || info == null) return;
        Intent open = new Intent().setClassName(context, "com.telvitor.browser.downcenter.DownloadActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.notifi_icon)
                .setContentTitle(info.getFilename())
                .setContentText(context.getString(textId))
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(PendingIntent.getActivity(context, (int) id, open, PendingIntent.FLAG_IMMUTABLE));
        if (ongoing) b.setProgress(100, progress, progress < 0);
        manager().notify((int) id, a_ApiCompatibilityUtils.getNotification(b));
    }

    @Override
    public void onTaskUpdated(long id, int status, int reason) {
        if (status == 8) show(id, R.string.download_complete, 0, false);
        else if (status == 16) show(id, R.string.download_status_failure, 0, false);
        else if (status == 4) show(id, R.string.download_status_pause, 0, false);
    }

    @Override
    public void onBytesUpdated(long id, long current, long total, long speed) {
        show(id, R.string.downloading, total > 0 ? (int) (current * 100 / total) : -1, true);
    }

    @Override
    public void onListLoaded(ArrayList<DownloadItemInfo> tasks) {
    }

    @Override
    public void onItemChanged(boolean isAdd, long id, DownloadItemInfo task) {
    }

    @Override
    public void onIdsChanged(boolean delete, long[] ids) {
    }
}
