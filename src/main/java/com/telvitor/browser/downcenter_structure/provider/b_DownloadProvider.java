package com.telvitor.browser.downcenter_structure.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Pair;

import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.i_DownloadInfo;
import com.telvitor.browser.downcenter_structure.util.l_ThreadManager;
import com.telvitor.browser.downcenter_structure.y_UiStatusDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The downloads database (download_db, see a_DatabaseHelper); asynchronous calls run on thread 1. */
public class b_DownloadProvider {
    public interface a_DownloadProvider { void onInserted(long id); }
    public interface b_DownloadProvider_Xing { void onQueryResult(ArrayList<DownloadItemInfo> downloads); }
    public interface c_DownloadProvider { void onUpdated(boolean result, long newId); }
    public interface d_DownloadProvider { void onStatusUpdated(boolean result, long id, int status); }

    private static b_DownloadProvider instance;
    private a_DatabaseHelper helper;
    private Context context;

    public static synchronized b_DownloadProvider getInstance() {
        if (instance == null) instance = new b_DownloadProvider();
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            helper = new a_DatabaseHelper(this.context);
        }
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public void inThreadToRun1(Runnable r) {
        l_ThreadManager.postDelayedHandlerByIndex(1, r);
    }

    /** Stores the row; its "http_header_N" = "name: value" entries become request_headers rows. */
    public void insertDownload(final ContentValues values, final a_DownloadProvider callback) {
        inThreadToRun1(new Runnable() {
            public void run() {
                ContentValues row = new ContentValues(values);
                List<String> headers = new ArrayList<>();
                for (Map.Entry<String, Object> e : values.valueSet()) {
                    if (e.getKey().startsWith("http_header_")) {
                        headers.add(String.valueOf(e.getValue()));
                        row.remove(e.getKey());
                    }
                }
                row.put("lastmod", System.currentTimeMillis());
                SQLiteDatabase db = db();
                long id = db.insert("downloads", null, row);
                for (String h : headers) {
                    int i = h.indexOf(':');
                    if (i <= 0) continue;
                    ContentValues hv = new ContentValues();
                    hv.put("download_id", id);
                    hv.put("header", h.substring(0, i).trim());
                    hv.put("value", h.substring(i + 1).trim());
                    db.insert("request_headers", null, hv);
                }
                if (callback != null) callback.onInserted(id);
            }
        });
    }

    public void queryDownloads(final b_DownloadProvider_Xing callback) {
        inThreadToRun1(new Runnable() {
            public void run() {
                callback.onQueryResult(getAllDownloadItems());
            }
        });
    }

    public void queryDownloadsWithHandler(final b_DownloadProvider_Xing callback, final Handler handler) {
        inThreadToRun1(new Runnable() {
            public void run() {
                final ArrayList<DownloadItemInfo> items = getAllDownloadItems();
                handler.post(new Runnable() {
                    public void run() {
                        callback.onQueryResult(items);
                    }
                });
            }
        });
    }

    /** Every row not marked deleted, oldest first. */
    public ArrayList<DownloadItemInfo> getAllDownloadItems() {
        ArrayList<DownloadItemInfo> list = new ArrayList<>();
        Cursor c = db().query("downloads", null, "deleted = ?", new String[]{"0"}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadItemInfo item = new DownloadItemInfo();
                item.mId = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.mUrl = str(c, "uri");
                item.mReferer = str(c, "referer");
                item.mMediaType = str(c, "mimetype");
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                item.mStatus = y_UiStatusDefine.getStatusClass(status);
                item.mReason = y_UiStatusDefine.toUiStatus(status);
                item.mFilePath = str(c, "file");
                item.mCurrentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                item.mTotalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                item.mContinuingState = c.getInt(c.getColumnIndexOrThrow("continuing_state"));
                item.mCookie = str(c, "cookiedata");
                item.mUserAgent = str(c, "useragent");
                item.mFinishDate = c.getLong(c.getColumnIndexOrThrow("lastmod"));
                item.mDate = new Date(item.mFinishDate);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String str(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    /** Fills info from row id and its request headers; false when there is no such row. */
    public boolean readDownloadInfo(long id, i_DownloadInfo info) {
        Cursor c = db().query("downloads", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) return false;
            info.theId_Download = id;
            info.INFO_request_url = str(c, "uri");
            info.INFO_file_LocalFullPath = str(c, "file");
            info.INFO_download_file = str(c, "download_file");
            info.INFO_media_type = str(c, "mimetype");
            info.INFO_etag = str(c, "etag");
            info.INFO_total_bytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
            info.INFO_current_bytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
            info.theDownStatus = c.getInt(c.getColumnIndexOrThrow("status"));
            info.theDownControl = c.getInt(c.getColumnIndexOrThrow("control"));
            info.numFailedAttempts = c.getInt(c.getColumnIndexOrThrow("numfailed"));
            info.retryBaseTime = c.getLong(c.getColumnIndexOrThrow("lastmod"));
            info.visibility = c.getInt(c.getColumnIndexOrThrow("deleted"));
            info.cookies = str(c, "cookiedata");
            info.userAgent = str(c, "useragent");
            info.referer = str(c, "referer");
            info.allowedOverRoaming = c.getInt(c.getColumnIndexOrThrow("allow_roaming")) != 0;
            info.setAllowedNetworkTypes(c.getInt(c.getColumnIndexOrThrow("allowed_network_types")));
        } finally {
            c.close();
        }
        synchronized (info) {
            info.theList_Pair.clear();
            Cursor h = db().query("request_headers", new String[]{"header", "value"}, "download_id = ?", new String[]{String.valueOf(id)}, null, null, "id");
            try {
                while (h.moveToNext()) info.theList_Pair.add(Pair.create(h.getString(0), h.getString(1)));
            } finally {
                h.close();
            }
        }
        return true;
    }

    public boolean update(long id, ContentValues values, String where) {
        return db().update("downloads", values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void updateDownload(final long id, final ContentValues values, final c_DownloadProvider callback) {
        inThreadToRun1(new Runnable() {
            public void run() {
                boolean ok = update(id, values, null);
                if (callback != null) callback.onUpdated(ok, id);
            }
        });
    }

    public void updateDownloadWithHandler(final long id, final ContentValues values, final c_DownloadProvider callback, final Handler handler) {
        inThreadToRun1(new Runnable() {
            public void run() {
                final boolean ok = update(id, values, null);
                if (callback != null) handler.post(new Runnable() {
                    public void run() {
                        callback.onUpdated(ok, id);
                    }
                });
            }
        });
    }

    public void updateStatus(final long id, final int status, final d_DownloadProvider callback, final Handler handler) {
        inThreadToRun1(new Runnable() {
            public void run() {
                ContentValues v = new ContentValues();
                v.put("status", status);
                v.put("lastmod", System.currentTimeMillis());
                final boolean ok = update(id, v, null);
                if (callback != null) handler.post(new Runnable() {
                    public void run() {
                        callback.onStatusUpdated(ok, id, status);
                    }
                });
            }
        });
    }

    public void setStatus(final long id, final int status) {
        inThreadToRun1(new Runnable() {
            public void run() {
                ContentValues v = new ContentValues();
                v.put("status", status);
                update(id, v, null);
            }
        });
    }

    public void updateDatabase_control_And_status(long id, ContentValues values) {
        update(id, values, null);
    }

    /** For a fresh restart: drops the old .kkdownload file and forgets it. */
    public void updateDatabase_download_file_And_file(long id) {
        Cursor c = db().query("downloads", new String[]{"download_file"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (c.moveToFirst() && c.getString(0) != null && c.getString(0).length() > 0) new File(c.getString(0)).delete();
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.putNull("download_file");
        v.put("continuing_state", 0);
        update(id, v, null);
    }

    public void deleteDownload(long id) {
        String[] args = {String.valueOf(id)};
        db().delete("request_headers", "download_id = ?", args);
        db().delete("downloads", "_id = ?", args);
    }

    public void clearAllDownloadItems() {
        db().delete("request_headers", null, null);
        db().delete("downloads", null, null);
    }
}
