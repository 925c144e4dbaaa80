/*
 * Prepares a browser download from a URL and its response headers, checks preconditions, then
 * either opens a save dialog or hands the request to the download manager. The constructor derives
 * a file name from the URL, Content-Disposition and MIME type, picks the current download folder
 * and registers the object in a static slot. checkAndStartAsync posts task cleanup, storage and
 * Wi-Fi-only checks through e_ThreadManager, while checkAndStart skips the cleanup and runs on the
 * caller's thread; both end in startDownload. The setters change what startDownload does, so they
 * must be called before it.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.dialog.DownloadDialog;
import com.telvitor.browser.downcenter_structure.dialog.DownloadNetChangeDialog2;
import com.telvitor.browser.downcenter_structure.mobile.d_MoblieAllowDownloads;
import com.telvitor.browser.downcenter_structure.util.j_PathResolver;
import com.telvitor.browser.downcenter_structure.util.k_SmartDecode;
import com.telvitor.browser.downcenter_structure.util.m_URLUtilities;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.ppp118f.a_Statistics;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.io.File;

public class k_DownloadManagerCheck {

    /**
     * Holds the most recently constructed checker for getSelfClass; it is cleared only after a
     * request is submitted, so on the direct-download path it keeps pointing at this object.
     */
    private static k_DownloadManagerCheck instance;

    private String theDownUrl;
    private u_Request request;
    private Context mContext;
    boolean directDownload = false;
    String userAgent;
    String contentDisposition;
    String referer;
    String filename;
    String customFolder;
    String mimeType;
    /**
     * When set, submitRequest adds the request after setEnabled(false) has been called on it.
     */
    boolean stopRequest = false;
    long contentLength;
    /**
     * Selects the network types given to the request and whether the URL is recorded as allowed on
     * mobile data.
     */
    boolean mobileAllowed = false;

    public k_DownloadManagerCheck(Context context, u_Request request, String userAgent,
            String downUrl, String mimeType, String contentDisposition, long contentLength,
            String referer, boolean directDownload) {
        this.mContext = context;
        this.request = request;
        this.userAgent = userAgent;
        this.theDownUrl = downUrl;
        this.mimeType = mimeType;
        this.referer = referer;
        this.contentDisposition = contentDisposition;
        this.contentLength = contentLength;
        // makeSaveFileName reads theDownUrl, contentDisposition and mimeType, so those fields must
        // be assigned before this call.
        filename = makeSaveFileName();
        customFolder = j_PathResolver.getDownloadFolderNow("");
        this.directDownload = directDownload;
        // Each new checker replaces any earlier one in the static slot.
        instance = this;
    }

    public static k_DownloadManagerCheck getSelfClass(){
        return instance;
    }

    public void clearInstance(){instance = null;}

    public void checkAndStartAsync() {
        // A null or empty URL starts nothing and shows no dialog.
        if (!TextUtils.isEmpty(theDownUrl)) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    // The && chain short-circuits, so the Wi-Fi dialog can only appear after the
                    // task and storage checks pass.
                    if (checkExistingTask()
                        && isStorageReady(mContext, customFolder, contentLength)
                        && checkWifiOnly()) {
                        startDownload();
                    }
                }
            });
        }
    }

    public void startDownload() {
        if (directDownload) {
            // The name is made unique against the folder when the download starts, not when the
            // checker was built.
            filename = j_PathResolver.findUniqueFilePath(filename, customFolder);
            Intent intent = new Intent(mContext, DownloadDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("filename", filename);
            intent.putExtra("customFolder", customFolder);
            intent.putExtra("contentLength", contentLength);
            intent.putExtra("userAgent", userAgent);
            intent.putExtra("mimeType", mimeType);
            // The dialog opens only when the context is a ContextWrapper; otherwise this path does
            // nothing.
            if (mContext instanceof ContextWrapper) {
                ((ContextWrapper) mContext).startActivity(intent);
            }
        } else {
            if (stopRequest) {
                request.setEnabled(false);
            }
            submitRequest();
            // Only this path clears the static slot.
            clearInstance();
        }
    }


    public void setDirectDownload(boolean flag) {
        this.directDownload = flag;
    }

    public void setFileName(String name) {
        this.filename = name;
    }

    public void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
    }
    private boolean checkWifiOnly() {
        // Blocks the start when the global Wi-Fi-only setting is on and the app is not on Wi-Fi,
        // showing the network dialog instead and returning false so the caller does not start.
        if (j_DownloadManager.getInstance().isOnlyWifiDownload &&
            !c_NetWorkUtils.isWiFiType(KKApp.getKKAppContext())) {
            Intent i = new Intent(mContext, DownloadNetChangeDialog2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mContext instanceof ContextWrapper) {
                ((ContextWrapper) mContext).startActivity(i);
            }
            return false;
        }
        return true;
    }

    // Drops a finished or failed task for this url whose file no longer exists.
    private boolean checkExistingTask() {
        DownloadItemInfo di = j_DownloadManager.getInstance()
                                             .GetDownloadItemInfo_ByUrl(theDownUrl);
        if (di != null) {
            // An existing task with status 0x8 or 0x10 whose path is null or whose file is gone is
            // removed, so a fresh task for the same URL can be added; any other existing task is
            // left in place.
            if ((di.mStatus == 0x8 || di.mStatus == 0x10)
                && (di.mFilePath == null || !new File(di.mFilePath).exists())) {
                long[] ids = new long[]{di.mId};
                j_DownloadManager.getInstance().removeDownloads(ids, false);
            } else {
                String[] pathArr = null;
                if (di.mFilePath != null) {
                    pathArr = di.mFilePath.split("/");
                }

                if (pathArr != null && pathArr.length > 0) {
                    String name = pathArr[pathArr.length - 1];
                }
            }
        }
        // Returns true in every case, so the start chain continues after the cleanup.
        return true;
    }

    public static boolean isStorageReady(Context context, String name, long size) {
        return true;
    }


    public void checkAndStart() {
        if (isStorageReady(mContext, customFolder, contentLength) && checkWifiOnly()) {
            startDownload();
        }
    }

    private void submitRequest() {
        if (mobileAllowed) {
            d_MoblieAllowDownloads.getInstance().addAllowedDownload(theDownUrl);
        }
        // Passes -1 when mobile data is allowed, otherwise 6.
        request.setAllowedNetworkTypes(mobileAllowed ? -1 : 6);
        filename = j_PathResolver.findUniqueFilePath(filename, customFolder);
        try {
            request.setDestination(customFolder, filename);
            j_DownloadManager.getInstance().addRequest(request);
            reportDownloadStart();
        } catch (IllegalStateException unused) {
            k_CustomToastUtils.instance()
                              .gotoShowToast(R.string.download_error);
        }
    }

    private void reportDownloadStart() {
        ContentValues values = request.toContentValues();
        String ua = "";
        String ck = "";
        // Only the first two header slots are inspected; when both carry the same header, the
        // second one wins.
        String header0 = values.getAsString("http_header_0");
        String header1 = values.getAsString("http_header_1");
        if (!TextUtils.isEmpty(header0)) {
            if (header0.startsWith("cookie")) {
                // 8 is the length of "cookie" plus two separator characters, so "cookie: abc"
                // yields "abc".
                ck = header0.substring(8);
            } else if (header0.startsWith("User-Agent")) {
                // 12 is the length of "User-Agent" plus two characters, so "User-Agent: X" yields
                // "X".
                ua = header0.substring(12);
            }
        }
        if (!TextUtils.isEmpty(header1)) {
            if (header1.startsWith("cookie")) {
                ck = header1.substring(8);
            } else if (header1.startsWith("User-Agent")) {
                ua = header1.substring(12);
            }
        }
        String useragent = TextUtils.isEmpty(ua) ? "" : ua;
        if (TextUtils.isEmpty(ck)) {
        }
        // The report has no slot for the cookie or user agent parsed above.
        a_Statistics.gotoDownloadResouce_Fun(1, filename, theDownUrl, referer, "", contentLength, "", mimeType);
    }

    private String makeSaveFileName() {
        // The charset detected from the URL is used to decode Content-Disposition before the name
        // is generated.
        String filename = m_URLUtilities.generateFileName(theDownUrl,
                k_SmartDecode.decode(contentDisposition, k_SmartDecode.detectCharset(theDownUrl), false),
                mimeType, true);
        return filename;
    }

    public String get_theDownUrl(){
        return theDownUrl;
    }

}
