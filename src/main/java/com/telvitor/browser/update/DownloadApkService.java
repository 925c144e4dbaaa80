/*
 * Downloads an APK through the system DownloadManager and opens the package installer when the
 * download finishes and its MD5 matches. onStartCommand reads the URL and the expected MD5 from
 * the intent, registers DownloadCompleteReceiver for completion broadcasts, and then posts
 * DownloadRunnable. DownloadRunnable removes any earlier mcbrowser.apk in the public Downloads
 * directory and enqueues the request. The enqueue id goes into theDownloadId, which the receiver
 * compares with each broadcast, so the two inner classes share state through the service instance.
 * The service stops itself once its own download completes, and onDestroy unregisters the
 * receiver.
 */
package com.telvitor.browser.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvitor.browser.R;
import com.telvitor.browser.library.ppp126b.d_SecurityUtil;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.io.File;

public class DownloadApkService extends Service {
    /**
     * Id returned by DownloadManager.enqueue. It stays 0 until DownloadRunnable writes it from its
     * own thread.
     */
    private long theDownloadId;
    /**
     * Expected MD5 from the "download_md5" extra. If it is absent or empty, no install is ever
     * started.
     */
    private String   theMd5;
    private DownloadCompleteReceiver theBroadcastReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String theDownPath = intent.getExtras().getString("download_url");
            theMd5 = intent.getExtras().getString("download_md5");
            if (theDownPath != null) {
                // The receiver is registered before the download is posted, so no completion
                // broadcast can arrive while nothing is listening.
                theBroadcastReceiver = new DownloadCompleteReceiver(this);
                //注册下载广播监听器
                registerReceiver(theBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                e_ThreadManager.post_Fun_A(new DownloadRunnable(this, theDownPath));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (theBroadcastReceiver != null) {
            // Null when no start carried a URL, in which case nothing was registered and there is
            // nothing to unregister.
            unregisterReceiver(theBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建下载apk广播监听器
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        final DownloadApkService theService;
        DownloadCompleteReceiver(DownloadApkService theDownService) {
            super();
            theService = theDownService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id yields -1, which is then compared with theDownloadId like
            // any other value.
            long theId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // Other downloads also raise this action, so only the id this service enqueued is
                // handled.
                if (theId == theService.theDownloadId) {
                    //下载完成，安装APK
                    String theApkPAth = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "mcbrowser.apk";
                    String md5File = d_SecurityUtil.encryptFilePathMD5(theApkPAth);
                    // Installs only when both digests are non-empty and equal ignoring case, so
                    // "AB12" matches "ab12". A failed hash or a missing expected value skips
                    // installation.
                    if (!TextUtils.isEmpty(md5File) && !TextUtils.isEmpty(theService.theMd5) && theService.theMd5.equalsIgnoreCase(md5File)) {
                        installAPK(context, theApkPAth);
                    }
                    // Stops the service whether or not the install started, and onDestroy then
                    // unregisters this receiver.
                    theService.stopSelf();
                }
            }
        }

        /**
         * 安装apk
         */
        private void installAPK(Context context, String url) {
            File file = new File(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from a receiver context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above, the installer is given explicit read access to the URI
                // returned by getUriOkXing.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(f_KKStoragerManager.instance().getUriOkXing(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    class DownloadRunnable implements Runnable {
        final DownloadApkService theDownService;
        public DownloadRunnable(DownloadApkService theService, String url) {
            theDownService = theService;
            theDownPath = url;
        }

        private String theDownPath;
        @Override
        public void run() {
            gotoRequestDownloadApk();
        }

        /**
         * 进行版本下载
         */
        private void gotoRequestDownloadApk() {
            // The tip is posted separately through post_Fun_C before the download work begins.
            e_ThreadManager.post_Fun_C(new ShowTipRunnable(this));
            try {
                File mDownFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Creates the Downloads directory if it is missing and deletes any earlier
                // mcbrowser.apk, so the fixed path the receiver hashes refers to this download.
                // Failures here are swallowed and the request is still enqueued.
                if (!(mDownFile.exists() && mDownFile.isDirectory())) {
                    mDownFile.mkdirs();
                }
                File oldApk = new File(mDownFile, "mcbrowser.apk");
                if (oldApk.exists()) {
                    oldApk.delete();
                }
            } catch (Exception e) {
            }
            DownloadManager downloadManager = (DownloadManager) theDownService.getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(theDownPath));
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "mcbrowser.apk");
            // Both mobile and Wi-Fi are allowed, so the download is not held back waiting for
            // Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(theDownService.getResources().getString(R.string.downloading));
            request.setVisibleInDownloadsUi(true);
            // The receiver's completion check depends entirely on this id being stored on the
            // service.
            theDownService.theDownloadId = downloadManager.enqueue(request);
        }

        class ShowTipRunnable implements Runnable {
            final DownloadRunnable runnableB;
            ShowTipRunnable(DownloadRunnable runnableA) {
                runnableB = runnableA;
            }

            @Override
            public void run() {
                k_CustomToastUtils.instance().gotoShowToastByString(runnableB.theDownService.getString(R.string.update_download_tip));
            }
        }
    }




}
