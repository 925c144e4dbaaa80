/*
 * Takes start commands that carry download requests and hands them to DownloadHandler, using a
 * separate base64-checking path when the type is "image". It also applies the wifi-only setting
 * from the extras and runs a delayed first-run setup. While the service exists, it listens for the
 * file-count-changed broadcast to refresh counts. Binding is not supported; onBind returns null.
 */
package com.telvitor.browser.downcenter;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.bean.DownloadInfo;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.ppp113c.DownloadHandler;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.v_QueryUtils;

public class DownloadService extends Service {
    String thisTAG = "DownloadService8890";
    private DownloadBroadcastReceiver theBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        theBroadcastReceiver = new DownloadBroadcastReceiver(this);
        // Registered for the whole service lifetime and removed in onDestroy.
        registerReceiver(theBroadcastReceiver, new IntentFilter("action.file.count.changed"));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts the helper service that briefly goes foreground on every start command; from API 26
        // on a channel-less foreground notification crashes the app, so only below that.
        if (Build.VERSION.SDK_INT < 26) startService(new Intent(this, GrayInnerService.class));
        if (intent != null) {
            // Read before the first-run branch, so the wifi-only flag is applied even on a start
            // that returns early.
            if (intent.hasExtra("key_only_wifi_download")) {
                boolean state = intent.getBooleanExtra("key_only_wifi_download", true);
                j_DownloadManager.getInstance().isOnlyWifiDownload = state;
            }
            if (intent.getBooleanExtra("isFirstRun", false)) {
                FirstRunRunnable firstRunRunnable = new FirstRunRunnable(this);
                // Runs initFirstRun after a 1000 ms delay on the thread manager; this start
                // carries no download.
                e_ThreadManager.postDelayed_Fun_A(firstRunRunnable, 1000);
                return START_STICKY_COMPATIBILITY;
            }
            Bundle bundle = intent.getExtras();
            // Starts without a DownloadInfo extra, such as settings-only starts, end here.
            if (null == bundle || null == bundle.getSerializable("DownloadInfo")) {
                return START_STICKY_COMPATIBILITY;
            }
            DownloadInfo downloadInfo = (DownloadInfo) bundle.getSerializable("DownloadInfo");
            String type = bundle.getString("type");
            if (downloadInfo != null) {
                // A missing type falls to the general download path, which also forwards content
                // disposition and content length.
                if (TextUtils.equals("image", type)) {
                    downloadImage(downloadInfo);
                } else {
                    DownloadHandler.Instance()
                            .startDownload(KKApp.getKKApp(), downloadInfo.url, downloadInfo.userAgent, downloadInfo.contentDisposition, downloadInfo.mimetype, downloadInfo.contentLength, downloadInfo.pageUrl, downloadInfo.cookies, false);
                }
            }
        }

        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without the guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    private void downloadImage(DownloadInfo imageInfo) {
        String referer = imageInfo.pageUrl;
        String url = imageInfo.url;
        String mimetype = imageInfo.mimetype;
        String cookies = imageInfo.cookies;
        DownloadHandler.Instance()
                .startDownloadWithBase64Check(KKApp.getKKApp(), url, imageInfo.userAgent, referer, mimetype, cookies, false);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(theBroadcastReceiver);
        // Requests a new start of this same service as it is being destroyed.
        startService(new Intent(this, DownloadService.class));
        super.onDestroy();

    }

    class DownloadBroadcastReceiver extends BroadcastReceiver {
        final DownloadService service;

        DownloadBroadcastReceiver(DownloadService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.file.count.changed")) {
                String changedType = intent.getStringExtra("changedType");
                // "all" triggers a full recount through v_QueryUtils. Any other value, null
                // included, is stored as the changed type in a_ConfigManager.
                if ("all".equals(changedType)) {
                    v_QueryUtils.updateFileCountChanged(service);
                } else {
                    a_ConfigManager.getInstance().Set_FileCountChanged(changedType);
                }
            }

        }
    }

    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with an empty notification and leaves it at once, removing
            // that notification, then stops itself.
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {

            return null;
        }
    }

    static class FirstRunRunnable implements Runnable {
        final DownloadService service;

        FirstRunRunnable(DownloadService service) {
            this.service = service;
        }

        @Override
        public void run() {
            o_FileUtils.initFirstRun();
        }
    }

}
