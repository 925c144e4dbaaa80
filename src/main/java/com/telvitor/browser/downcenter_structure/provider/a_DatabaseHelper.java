/*
 * Creates and upgrades the SQLite database that holds the download list in a "downloads" table and
 * per-download HTTP headers in a "request_headers" table. A fresh install runs onCreate, which
 * builds both tables through createSchema. Opening a version 1 database runs onUpgrade, which
 * builds the new schema and copies each row of the old "table_download_info" table into
 * "downloads" plus header rows. It then drops the old table. Finally it hands a Runnable to
 * e_ThreadManager that writes each copied item as a serialized ".obj" file into the storage
 * manager's download data folder.
 */
package com.telvitor.browser.downcenter_structure.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载历史数据库表创建类
 */
public class a_DatabaseHelper extends SQLiteOpenHelper {


    /**
     * The database is named "download_db" at version 2, so a stored version of 1 reaches onUpgrade
     * and a stored version above 2 reaches onDowngrade.
     */
    public a_DatabaseHelper(Context context) {
        super(context, "download_db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this override lets a newer database open
     * with its tables left as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        // DO NOTHING
    }


    /**
     * The steps run in a fixed order: both tables are created first, then four columns are added,
     * then stored nulls are filled, then four more columns are added. Each addColumn issues ALTER
     * TABLE ADD COLUMN, so this relies on those columns not yet existing in "downloads".
     */
    void createSchema(SQLiteDatabase db) {
        createDownloadsTable(db);
        createRequestHeadersTable(db);
        addColumn(db, "downloads", "allow_roaming", "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "downloads", "allowed_network_types", "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "downloads", "is_visible_in_downloads_ui", "INTEGER NOT NULL DEFAULT 1");
        addColumn(db, "downloads", "bypass_recommended_size_limit", "INTEGER NOT NULL DEFAULT 0");

        // Runs between the two batches of column additions, so only rows already in "downloads" at
        // this point can be touched.
        initializeNullColumns(db);

        addColumn(db, "downloads", "deleted", "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "downloads", "errorMsg", "TEXT");
        addColumn(db, "downloads", "allow_metered", "INTEGER NOT NULL DEFAULT 1");
        // The column is declared BOOLEAN, while its siblings use INTEGER; SQLite accepts either
        // and stores the default 0 as an integer.
        addColumn(db, "downloads", "allow_write", "BOOLEAN NOT NULL DEFAULT 0");
    }

    /**
     * Only an old version of 1 is migrated. Every other old version falls to the default branch
     * and changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, final int newV) {
        // Stays null unless the count query returns a row with a count above 0. That includes the
        // case where the query throws, because the catch is empty.
        Integer isExistTab = null;
        Cursor cursor = null;
        String countDownloadTab = "";
        switch (oldV) {
            case 1:
                    //首先判断原先版本的表是否存在
                try {
                    // sqlite_master lists every table by name, so a count of 1 means the old
                    // "table_download_info" table is present.
                    countDownloadTab = String.format("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='%s' ", "table_download_info");
                    cursor = db.rawQuery(countDownloadTab, null);
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            isExistTab = 1;
                        } else
                            isExistTab = null;
                    }
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // With no old table there is nothing to copy, so the upgrade only builds the new
                // schema and returns.
                if (isExistTab == null) {
                    createSchema(db);
                    return;
                }
                List<DownloadItemInfo> downloadItems = null;
                Cursor queryDownloadData = null;
                try {
                    // The schema is built before the old table is read, so "downloads" and
                    // "request_headers" exist when the inserts below run.
                    createSchema(db);
                    queryDownloadData = db.query("table_download_info",
                            new String[]{"pageUrl",
                                    "fileName",
                                    "createDate",
                                    "destination",
                                    "status",
                                    "currentBytes",
                                    "url",
                                    "contentDisposition",
                                    "cookies",
                                    "userAgent",
                                    "contentLength",
                                    "mimetype",
                                    "finishDate"}, null, null, null, null, null
                    );
                    // With zero rows the list stays empty and the loop is skipped, but the old
                    // table is still dropped and the Runnable is still posted.
                    int count = queryDownloadData.getCount();
                    downloadItems = new ArrayList<DownloadItemInfo>();
                    if (count > 0) {
                        while (queryDownloadData.moveToNext()) {
                            String pageUrl = queryDownloadData.getString(queryDownloadData.getColumnIndex("pageUrl"));
                            String filenameHint = queryDownloadData.getString(queryDownloadData.getColumnIndex("fileName"));
                            long dataTime = queryDownloadData.getLong(queryDownloadData.getColumnIndex("createDate"));
                            String filePath = queryDownloadData.getString(queryDownloadData.getColumnIndex("destination"));
                            int status_old = queryDownloadData.getInt(queryDownloadData.getColumnIndex("status"));
                            // An old status of 5 is stored as 8, so old values 5 and 8 are both
                            // handled as the same state from here on.
                            if (5 == status_old) {
                                status_old = 8;
                            }
                            long current_bytes = queryDownloadData.getLong(queryDownloadData.getColumnIndex("currentBytes"));
                            String uri = queryDownloadData.getString(queryDownloadData.getColumnIndex("url"));

                            String content_Dispositipon = queryDownloadData.getString(queryDownloadData.getColumnIndex("contentDisposition"));
                            String cookieData = queryDownloadData.getString(queryDownloadData.getColumnIndex("cookies"));
                            String userAgent = queryDownloadData.getString(queryDownloadData.getColumnIndex("userAgent"));
                            long totalBytes = queryDownloadData.getLong(queryDownloadData.getColumnIndex("contentLength"));
                            String mimeType = queryDownloadData.getString(queryDownloadData.getColumnIndex("mimetype"));
                            long finishDate = queryDownloadData.getLong(queryDownloadData.getColumnIndex("finishDate"));
                            // Each row is copied into a DownloadItemInfo kept in downloadItems,
                            // which the posted Runnable later serializes to disk.
                            DownloadItemInfo itemInfo = new DownloadItemInfo();
                            itemInfo.mUrl = uri;
                            itemInfo.mReferer = pageUrl;
                            itemInfo.mMediaType = mimeType;
                            itemInfo.mStatus = status_old;
                            itemInfo.mFilePath = filePath;
                            itemInfo.mCurrentBytes = current_bytes;
                            itemInfo.mTotalBytes = totalBytes;
                            itemInfo.mCookie = cookieData;
                            itemInfo.mUserAgent = userAgent;
                            itemInfo.mFinishDate = finishDate;
                            downloadItems.add(itemInfo);

                            // Builds the new "downloads" row. Several column names change on the
                            // way, for example url becomes uri, destination becomes file, cookies
                            // becomes cookiedata and pageUrl becomes referer.
                            ContentValues broviousContentValues = new ContentValues();
                            broviousContentValues.put("uri", uri);
                            broviousContentValues.put("method", 0);
                            broviousContentValues.put("file", filePath);
                            broviousContentValues.put("mimetype", mimeType);
                            broviousContentValues.put("viruscheck", -1);
                            broviousContentValues.put("visibility", 1);
                            // Worked case: an old status of 5 becomes 8 and gives control 0 and
                            // status 200. An old status of 2 stays 2 and gives control 1 and
                            // status 194.
                            broviousContentValues.put("control", status_old == 8 ? 0 : 1);
                            broviousContentValues.put("status", status_old == 8 ? 200 : 194);
                            broviousContentValues.put("numfailed", 0);
                            broviousContentValues.put("lastmod", finishDate);
                            broviousContentValues.put("cookiedata", cookieData);
                            broviousContentValues.put("useragent", userAgent);
                            broviousContentValues.put("referer", pageUrl);
                            // Both branches store the same total_bytes.
                            if (status_old != 8) {
                                broviousContentValues.put("total_bytes", totalBytes);
                            } else {
                                broviousContentValues.put("total_bytes", totalBytes);
                            }
                            // SQLiteDatabase.insert returns the new row id, or -1 when the insert
                            // fails; the header rows below use it as download_id.
                            long insertRowId = -1;
                            if (status_old == 8) {
                                broviousContentValues.put("current_bytes", current_bytes);
                                broviousContentValues.put("continuing_state", 0);
                                broviousContentValues.put("allow_roaming", 1);
                                broviousContentValues.put("allowed_network_types", -1);
                                broviousContentValues.put("is_visible_in_downloads_ui", 1);
                                broviousContentValues.put("bypass_recommended_size_limit", 0);
                                broviousContentValues.put("deleted", 0);
                                broviousContentValues.put("allow_metered", 1);
                                broviousContentValues.put("allow_write", 0);
                                // The two branches put the same values, so a finished row and an
                                // unfinished row differ only in the control and status set above.
                                insertRowId = db.insert("downloads", null, broviousContentValues);
                            } else {
                                broviousContentValues.put("current_bytes", current_bytes);
                                broviousContentValues.put("continuing_state", 0);
                                broviousContentValues.put("allow_roaming", 1);
                                broviousContentValues.put("allowed_network_types", -1);
                                broviousContentValues.put("is_visible_in_downloads_ui", 1);
                                broviousContentValues.put("bypass_recommended_size_limit", 0);
                                broviousContentValues.put("deleted", 0);
                                broviousContentValues.put("allow_metered", 1);
                                broviousContentValues.put("allow_write", 0);
                                insertRowId = db.insert("downloads", null, broviousContentValues);
                            }
                            //把每一个请求数据陆游添加好
                            if (userAgent != null && userAgent.length() > 0) {
                                ContentValues headersValues = new ContentValues();
                                headersValues.put("download_id", insertRowId);
                                headersValues.put("header", "User-Agent");
                                headersValues.put("value", userAgent);
                                db.insert("request_headers", null, headersValues);
                            }

                            if (cookieData != null && cookieData.length() > 0) {
                                ContentValues headersValues = new ContentValues();
                                headersValues.put("download_id", insertRowId);
                                headersValues.put("header", "cookie");
                                headersValues.put("value", cookieData);
                                db.insert("request_headers", null, headersValues);
                            }
                            if (pageUrl != null && pageUrl.length() > 0) {
                                ContentValues headersValues = new ContentValues();
                                headersValues.put("download_id", insertRowId);
                                headersValues.put("header", "Referer");
                                headersValues.put("value", pageUrl);
                                db.insert("request_headers", null, headersValues);
                            }
                        }
                    }
                    // The list is copied to a final local so the anonymous Runnable can capture
                    // it.
                    final List<DownloadItemInfo> maquee = downloadItems;
                    // The old table is dropped only after every row has been read and inserted.
                    // The item data then lives only in "downloads" and in the list held by the
                    // Runnable.
                    db.execSQL("DROP TABLE IF EXISTS table_download_info");
                    // The .obj files are written inside this Runnable, apart from the database
                    // transaction that SQLiteOpenHelper runs onUpgrade in.
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            if (maquee != null && maquee.size() > 0) {
                                for (int i = 0; i < maquee.size(); i++) {
                                    DownloadItemInfo itemInfo = maquee.get(i);
                                    if (itemInfo != null) {
                                        // An item with an empty file path, or a null item, makes
                                        // run() return. No later items in the list are written.
                                        if (!TextUtils.isEmpty(itemInfo.mFilePath)) {
                                            try {
                                                File downFile = new File(itemInfo.mFilePath);
                                                String fileName = downFile.getName();
                                                // A null folder path or a folder that does not exist
                                                // skips the item, and the loop goes on.
                                                String extralSdFilePath = f_KKStoragerManager.instance().getDownloadDataFolderPath();
                                                if (fileName != null && extralSdFilePath != null) {
                                                    File file = new File(extralSdFilePath);
                                                    if (file.exists()) {
                                                        // The folder path and file name are joined with no
                                                        // separator. For example, a folder of "/sd/dl/" and
                                                        // a path of "/a/b/movie.mp4" give
                                                        // "/sd/dl/movie.mp4.obj".
                                                        String fullPath = extralSdFilePath + fileName + ".obj";
                                                        try {
                                                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(fullPath));
                                                            // writeObject needs DownloadItemInfo to be
                                                            // Serializable. Any failure is printed and only that
                                                            // item is skipped.
                                                            objectOutputStream.writeObject(itemInfo);
                                                            objectOutputStream.close();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                        } else
                                            return;
                                    } else {
                                        return;
                                    }
                                }
                            }
                        }
                    });

                } catch (Exception e) {

                } finally {
                    // Any exception during the copy is caught by the empty catch above, so rows
                    // inserted before the failure stay, and this cursor is closed either way.
                    if (queryDownloadData != null) {
                        queryDownloadData.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes null values of existing columns with default values.
     */
    private void initializeNullColumns(SQLiteDatabase db) {
        // First sets current_bytes to 0 where it is null, then total_bytes to -1 where it is null.
        // updateNullColumn clears the values after each use, so the two later calls get an empty
        // set and change no rows.
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        updateNullColumn(db, values);
        values.put("total_bytes", -1);
        updateNullColumn(db, values);
        updateNullColumn(db, values);
        updateNullColumn(db, values);
    }

    /**
     * Takes only the first entry of the values and updates "downloads" with the whole set where
     * that key is null. It then clears the values, so the caller must put new entries before each
     * call. With an empty set the loop body never runs.
     */
    private void updateNullColumn(SQLiteDatabase db, ContentValues values) {
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            db.update("downloads", values, entry.getKey() + " is null", null);
            values.clear();
            break;
        }
    }

    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnDefinition) {
        // Table name, column name and definition are joined straight into SQL with no quoting, so
        // callers pass only fixed names.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnDefinition);
    }

    private void createDownloadsTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets createSchema run on both install and upgrade without failing on this
        // table.
        db.execSQL
                ("CREATE TABLE IF NOT EXISTS downloads("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uri TEXT, method INTEGER, entity TEXT, file TEXT, otaupdate BOOLEAN, "
                        + "download_file TEXT, mimetype TEXT, no_system BOOLEAN, "
                        + "viruscheck INTEGER, visibility INTEGER, control INTEGER, status INTEGER, "
                        + "numfailed INTEGER, lastmod BIGINT, notificationextras TEXT, cookiedata TEXT, "
                        + "useragent TEXT, referer TEXT, total_bytes INTEGER, current_bytes INTEGER, "
                        + "continuing_state INTEGER, etag TEXT, scanned BOOLEAN);");
    }
    private void createRequestHeadersTable(SQLiteDatabase db) {
        // Each header row points at a downloads _id through download_id. Header name and value are
        // NOT NULL, which is why the upgrade inserts only non-empty values.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS "
                        + "request_headers"
                        + "("
                        + "id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "download_id"
                        + " INTEGER NOT NULL,"
                        + "header"
                        + " TEXT NOT NULL,"
                        + "value"
                        + " TEXT NOT NULL" + ");");
    }
}
