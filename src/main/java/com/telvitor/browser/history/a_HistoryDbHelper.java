/*
 * Stores browsing, search and frequently visited URL history in a SQLite database named
 * history.db, through one shared instance that gotoInit must set up before use. Browsing rows go
 * to history_main with a source code, searches go to history_search, and frequent URLs go to
 * history_often. Each history_often row keeps a visit count and a snapshot count, and the
 * difference between them ranks the row. Most writes are SQL strings with quotes doubled by
 * escapeSql, while list queries bind their limit, turn cursor rows into b_HistoryInfo or
 * e_HistoryOftenInfo lists and close each cursor afterward. Reading browsing history can trim
 * history_main once more than 1000 rows come back.
 */
package com.telvitor.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telvitor.browser.utils.ae_SqliteHelper;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.o_FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据库：浏览历史(history_main)、搜索历史(history_search)、常用网址(history_often)
 */
public class a_HistoryDbHelper {

    /**
     * Created by gotoInit. It builds and upgrades the schema and is wrapped by mSqliteHelper.
     */
    private a_HistoryDbHelper_Xing mHistoryDbHelper_Xing;
    /**
     * Null until gotoInit runs. Only deleteAllHistory, deleteAllOftenHistory and
     * deleteAllSearchHistory check for that, so any other method called first throws a
     * NullPointerException.
     */
    private ae_SqliteHelper mSqliteHelper;


    /**
     * Created lazily by instance(); it is the one object all callers share.
     */
    private static a_HistoryDbHelper mHistoryDbHelper;


    /**
     * Count and snapshot count of the history_often row last matched by isExistInHistoryOften,
     * which Often_addOftenHistorys reads right after. They live on the shared instance, so that
     * lookup and the update after it must run as a pair.
     */
    private long theCount;
    private long theCounts;
    // The matched row's url as stored, which the update must use (the match ignores case and a trailing "/").
    private String theOftenUrl;

    /**
     * Newest history_main rows with one row per url. Only the LIMIT is bound; table and column
     * names are fixed when the class loads.
     */
    private static final String sqlStrA = String.format("SELECT * FROM '%s' GROUP BY %s ORDER BY ts DESC LIMIT ?", "history_main", "url");
    /**
     * Newest history_main rows, with repeated urls kept.
     */
    private static final String sqlStrB = String.format("SELECT * FROM '%s' ORDER BY ts DESC LIMIT ?", "history_main");
    /**
     * Ranks history_often by visits since the last snapshot. A row with count 7 and counts 5
     * scores 2, so it sorts ahead of one with count 9 and counts 8, which scores 1.
     */
    private static final String sqlStrC = String.format("SELECT * FROM '%s' ORDER BY count-counts DESC LIMIT ?", "history_often");
    /**
     * Like sqlStrA, but only rows whose src equals the first bound value.
     */
    private static final String sqlStrD = String.format("SELECT * FROM '%s' where %s = ? GROUP BY %s ORDER BY ts DESC LIMIT ?", "history_main", "src", "url");
    /**
     * Titles stored for one exact url; getTitleByUrl reads only the first row.
     */
    private static final String sqlStrH = String.format("SELECT title FROM '%s' WHERE %s = ?", "history_main", "url");

    private a_HistoryDbHelper() {
    }

    public static a_HistoryDbHelper instance() {
        // The fast return skips the lock once the instance exists. The second null check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (mHistoryDbHelper != null) return mHistoryDbHelper;
        synchronized (a_HistoryDbHelper.class) {
            if (mHistoryDbHelper == null) {
                mHistoryDbHelper = new a_HistoryDbHelper();
            }
        }
        return mHistoryDbHelper;
    }

    // 单引号转义，用于拼进SQL字符串常量
    private static String escapeSql(String value) {
        // For example it's becomes it''s, so the value stays a single SQL literal. A null passes
        // through, and String.format then writes the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void addHistory(String theUrl, String theTitle, int theSrc) {
        // Values follow the column order id, url, title, src, ts. The NULL id lets SQLite assign
        // the autoincrement key, and ts is local time as yyyy-MM-dd HH:mm:ss, whose first ten
        // characters c_HistoryItemAdapter groups by.
        mSqliteHelper.execSqlWrite(String.format("INSERT INTO '%s' VALUES(NULL, '%s', '%s', %d, datetime('now','localtime'))", "history_main", escapeSql(theUrl), escapeSql(theTitle), theSrc));
    }

    /**常用网址
     * 1.添加前先查询表中是否已有相同url，有则取出count && counts
     * 2.已有则更新（url，count+1，counts）
     * 3.否则新增（url，title，1，0）
     * */
    public void Often_addOftenHistorys(String theUrl, String theTitle){
        // Loads the whole table so URLs can be matched in Java, ignoring case and a trailing
        // slash, which the url=? update alone would not do. A null list (failed query) and an
        // empty list both lead to an insert.
        List<e_HistoryOftenInfo> theInfos = getList_HistoryOftenInfo();
        if(theInfos == null || theInfos.size() <= 0){
            addHistory_often(theUrl, theTitle, 1 , 0 );
        }else{
            if(isExistInHistoryOften(theInfos,theUrl)){
                // The pre-increment stores the new count: a row at count 3 and counts 1 becomes
                // count 4 and counts 1. The snapshot count stays as it was.
                updateHistory_often(theOftenUrl, ++theCount , theCounts);
            }else{
                addHistory_often(theUrl, theTitle, 1 , 0 );
            }
        }
    }

    private boolean isExistInHistoryOften(List<e_HistoryOftenInfo> cur_list, String theUrl) {
        if (cur_list != null && cur_list.size() > 0) {
            synchronized (cur_list) {
                for (e_HistoryOftenInfo il : cur_list) {
                    // The first matching row wins, and its values feed the update that follows.
                    if (isSameUrl(il.getTheUrl(), theUrl)) {
                        theCount = il.getTheCount();
                        theCounts = il.getTheCounts();
                        theOftenUrl = il.getTheUrl();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isSameUrl(String src_url, String dst_url) {
        // If either side is null or empty, nothing matches. Only one trailing slash is dropped, so
        // "Abc/" and "abc" match, while "abc//" and "abc" do not.
        if (!TextUtils.isEmpty(src_url) && !TextUtils.isEmpty(dst_url)) {
            if (src_url.endsWith("/")) src_url = src_url.substring(0, src_url.length() - 1);
            if (dst_url.endsWith("/")) dst_url = dst_url.substring(0, dst_url.length() - 1);
            if (src_url.equalsIgnoreCase(dst_url)) return true;
        }
        return false;
    }

    private List<e_HistoryOftenInfo> getList_HistoryOftenInfo() {
        // Returns null when the query throws or yields no cursor. Otherwise it returns every row
        // that could be read; a row that throws while being read is skipped.
        List<e_HistoryOftenInfo> resultInfos = null;
        try{
            Cursor cursor = mSqliteHelper.query("SELECT * FROM history_often", null);
            if (cursor != null) {
                resultInfos = new ArrayList<e_HistoryOftenInfo>();
                while (cursor.moveToNext()) {
                    try {
                        e_HistoryOftenInfo info = new e_HistoryOftenInfo();
                        info.setTheId(cursor.getInt(cursor.getColumnIndex("id")));
                        info.setTheUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setTheTitle(cursor.getString(cursor.getColumnIndex("title")));
                        info.setTheCount(cursor.getInt(cursor.getColumnIndex("count")));
                        info.setTheCounts(cursor.getInt(cursor.getColumnIndex("counts")));
                        info.setTheTs(cursor.getString(cursor.getColumnIndex("ts")));
                        resultInfos.add(info);
                    } catch (Exception e) {
                    }
                }
            }
            if (cursor != null) {
                o_FileUtils.gotoClose(cursor);
            }
        }catch(Exception e){
        }
        return resultInfos;
    }

    private void addHistory_often(String theUrl, String theTitle, long theCount, long theCounts) {
        // Often_addOftenHistorys passes count 1 and snapshot 0, so a new URL scores 1 under
        // sqlStrC.
        mSqliteHelper.execSqlWrite(String.format("INSERT INTO '%s' VALUES(NULL, '%s', '%s', %d, %d,datetime('now','localtime'))", "history_often", escapeSql(theUrl), escapeSql(theTitle), theCount, theCounts));
    }

    /**
     * Returns up to limitCount rows in sqlStrC order, an empty list when there are none, or null
     * if the query throws. Rows that fail to read are skipped.
     */
    public List<e_HistoryOftenInfo> Often_queryOftenHistoryAllAsync(int limitCount) {
        List<e_HistoryOftenInfo> resultInfos = null;
        try{
            Cursor cursor = mSqliteHelper.query(sqlStrC, new String[]{String.valueOf(limitCount)});
            if (cursor != null) {
                resultInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    try {
                        e_HistoryOftenInfo info = new e_HistoryOftenInfo();
                        info.setTheId(cursor.getInt(cursor.getColumnIndex("id")));
                        info.setTheUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setTheTitle(cursor.getString(cursor.getColumnIndex("title")));
                        info.setTheCount(cursor.getLong(cursor.getColumnIndex("count")));
                        info.setTheCounts(cursor.getLong(cursor.getColumnIndex("counts")));
                        info.setTheTs(cursor.getString(cursor.getColumnIndex("ts")));
                        resultInfos.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cursor != null) {
                try {
                    o_FileUtils.gotoClose(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return resultInfos;
    }
    /**
     * Matches the url exactly as stored, so the caller passes the row's own url. Title and ts are
     * left unchanged.
     */
    private void updateHistory_often(String thePrimary_Key, long theCount, long theCounts) {
        ContentValues values = new ContentValues();
        values.put("count",theCount);
        values.put("counts",theCounts);
        mSqliteHelper.update("history_often", values, "url=?", new String[]{thePrimary_Key});
    }

    // 查不到标题时返回传入的url
    public String getTitleByUrl(String url) {
        // The url is bound rather than spliced in, so quotes in it need no escaping. If several
        // rows match, the first one returned supplies the title.
        Cursor cursor = mSqliteHelper.query(sqlStrH, new String[]{url});
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            url = cursor.getString(0);
        }
        if (cursor != null) {
            o_FileUtils.gotoClose(cursor);
        }
        return url;
    }

    public void deleteHistory_often_ByCount(long count) {
        // Removes every often entry whose count is at most the given value; passing 1 drops URLs
        // visited only once.
        mSqliteHelper.execSqlWrite(String.format("DELETE FROM '%s' WHERE %s <= %d", "history_often", "count", count));
    }

    public void updateHistory_often_ByCounts() {
        // Takes a snapshot: afterwards every row scores 0 under sqlStrC, so ranking restarts from
        // the visits counted after this point.
        mSqliteHelper.execSqlWrite(String.format("UPDATE '%s' SET counts=count ", "history_often"));
    }

    public void deleteHistory_often_ByUrl(String url) {
        // Exact, case-sensitive match, unlike the lookup in Often_addOftenHistorys.
        mSqliteHelper.execSqlWrite(String.format("DELETE FROM '%s' WHERE %s = '%s'", "history_often", "url", escapeSql(url)));
    }

    public void deleteHistory_main_ByUrl(String url) {
        mSqliteHelper.execSqlWrite(String.format("DELETE FROM '%s' WHERE %s = '%s'", "history_main", "url", escapeSql(url)));
    }

    /**
     * Removes each url from both history_main and history_often inside one transaction, so the
     * list is deleted as a whole or not at all. An empty list commits nothing.
     */
    public void deleteHistoryByUrlList(List<String> urlList) {
        if (urlList == null) {
            return;
        }
        // An exception rolls the transaction back and is swallowed.
        try {
            mSqliteHelper.beginTransaction();
            for (String url : urlList) {
                deleteHistory_main_ByUrl(url);
                deleteHistory_often_ByUrl(url);
            }
            mSqliteHelper.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            mSqliteHelper.endTransaction();
        }
    }

    public void deleteAllHistory() {
        if(mSqliteHelper != null){
            mSqliteHelper.delete("history_main",null,null);
        }
    }

    public void deleteAllOftenHistory() {
        if(mSqliteHelper != null){
            mSqliteHelper.delete("history_often",null,null);
        }
    }

    public void deleteAllHistory2() {
        // Removes only rows recorded with src 1, which are the rows
        // queryAddressVisitedHistoryAsync lists.
        mSqliteHelper.delete("history_main","src=1",null);
    }

    public void addSearchHistory(String content) {
        // Columns are id, content and ts. A repeated search adds a new row each time.
        mSqliteHelper.execSqlWrite(String.format("INSERT INTO '%s' VALUES(NULL, '%s',datetime('now','localtime'))", "history_search", escapeSql(content)));
    }

    public void deleteAllSearchHistory() {
        if(mSqliteHelper != null){
            mSqliteHelper.delete("history_search",null,null);
        }
    }

    /**
     * Appends one b_HistoryInfo per row to the caller's list and closes any non-null cursor. The
     * size returned is the list's total, including entries it already held.
     */
    private int getListSize_HistoryInfoFromCursor(Cursor cursor, List<b_HistoryInfo> nodeDataList) {
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                b_HistoryInfo mb_HistoryInfo = new b_HistoryInfo();
                mb_HistoryInfo.tmp_id = cursor.getInt(cursor.getColumnIndex("id"));
                mb_HistoryInfo.tmp_url = cursor.getString(cursor.getColumnIndex("url"));
                mb_HistoryInfo.tmp_title = cursor.getString(cursor.getColumnIndex("title"));
                mb_HistoryInfo.tmp_ts = cursor.getString(cursor.getColumnIndex("ts"));
                mb_HistoryInfo.tmp_src = cursor.getInt(cursor.getColumnIndex("src"));
                nodeDataList.add(mb_HistoryInfo);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            o_FileUtils.gotoClose(cursor);
        }
        return nodeDataList.size();
    }

    public List<b_HistoryInfo> queryAddressVisitedHistoryAsync(int limitCount) {
        List<b_HistoryInfo> nodeDataList = new ArrayList<>();
        // src is bound as the text 1. The column's integer affinity makes SQLite convert it before
        // comparing.
        Cursor cursor = mSqliteHelper.query(sqlStrD, new String[]{String.valueOf(1), String.valueOf(limitCount)});
        getListSize_HistoryInfoFromCursor(cursor, nodeDataList);
        return nodeDataList;
    }


    public List<b_HistoryInfo> queryHistoryAsync(int limitCount, boolean distinctUrls) {
        List<b_HistoryInfo> nodeDataList = new ArrayList<>();
        Cursor cursor;
        if (distinctUrls)
            cursor = mSqliteHelper.query(sqlStrA, new String[]{String.valueOf(limitCount)});
        else
            cursor = mSqliteHelper.query(sqlStrB, new String[]{String.valueOf(limitCount)});
        int nodeSize = getListSize_HistoryInfoFromCursor(cursor, nodeDataList);
        // The number of rows just read decides whether the trim below runs.
        deleteHistory_main_After500(nodeSize);
        return nodeDataList;
    }

    private void deleteHistory_main_After500(int count) {
        // Runs only when more than 1000 rows came back. It reads the id at offset 500 of a select
        // with no ORDER BY, then deletes every history_main row whose id is not greater than that
        // id.
        if (count > 1000) {
            Cursor cursor = mSqliteHelper.query(String.format("SELECT %s FROM '%s' LIMIT 1 OFFSET %d", "id", "history_main", 500), null);
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                mSqliteHelper.execSqlWrite(String.format("DELETE FROM '%s' WHERE %s <= %d", "history_main", "id", id));
            }
            if (cursor != null) {
                o_FileUtils.gotoClose(cursor);
            }
        }
    }

    public void gotoInit(Context mContext) {
        // Keeps the application context, because the helper is held by the static shared instance.
        mContext = mContext.getApplicationContext();
        mHistoryDbHelper_Xing = new a_HistoryDbHelper_Xing(mContext);
        mSqliteHelper = new ae_SqliteHelper(mHistoryDbHelper_Xing);
    }

    public void gotoCloseDatabase(){
        mSqliteHelper.closeDatabase();
    }


    private static class a_HistoryDbHelper_Xing extends SQLiteOpenHelper {

        public a_HistoryDbHelper_Xing(Context ct) {
            // Version 2 is the schema onCreate builds; opening a version-1 file runs onUpgrade
            // instead.
            super(ct, "history.db", null, 2);
        }

        // 数据库版本号升高时调用，版本1升级时补建history_often表
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            switch (oldVersion){
                case 1:
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'history_often' (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,url text,title text,count integer,counts integer,ts timestamp)");
                    // Stores the current time under often_history_updatetime, as onCreate does, so
                    // both paths leave the key set.
                    ConfigWrapper.putLong("often_history_updatetime", System.currentTimeMillis());
                    ConfigWrapper.apply();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
           /*数据库不存在的话，这个才会调用*/
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'history_main' (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,url text,title text,src integer,ts timestamp)");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'history_search' (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,content text,ts timestamp)");
            // Same history_often schema that the version-1 upgrade creates.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'history_often' (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,url text,title text,count integer,counts integer,ts timestamp)");
            ConfigWrapper.putLong("often_history_updatetime", System.currentTimeMillis());
            ConfigWrapper.apply();
        }



        // 降级时不做处理，避免默认实现抛出异常
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            gotoDowngrade(db,oldVersion,newVersion);
        }

        private void gotoDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
