package com.telvitor.browser.logindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvitor.browser.bean.LoginAccountInfo;

import java.util.ArrayList;
import java.util.List;

/** Saved login accounts (SQLite login.db, table account: url, username, password, ts). */
public class b_LoginDBHelper {
    private static b_LoginDBHelper instance;
    private SQLiteOpenHelper helper;

    public static synchronized b_LoginDBHelper getInstance() {
        if (instance == null) instance = new b_LoginDBHelper();
        return instance;
    }

    public synchronized void init(Context context) {
        if (helper != null) return;
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "login.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, username TEXT, password TEXT, ts INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Same url and username: the password is replaced; otherwise a new row. */
    public synchronized void saveAccount(String url, String username, String password) {
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("username", username);
        cv.put("password", password);
        cv.put("ts", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("account", cv, "url=? AND username=?", new String[]{url, username}) == 0) {
            db.insert("account", null, cv);
        }
    }

    public synchronized List<LoginAccountInfo> getAccounts(String url) {
        return query("url=?", new String[]{url}, "ts DESC", null);
    }

    public synchronized List<LoginAccountInfo> queryAccounts(int limit, boolean desc) {
        return query(null, null, desc ? "ts DESC" : "ts ASC", String.valueOf(limit));
    }

    public synchronized void deleteByUrl(String url) {
        helper.getWritableDatabase().delete("account", "url=?", new String[]{url});
    }

    public synchronized void deleteAccount(String url, String username, String password) {
        helper.getWritableDatabase().delete("account", "url=? AND username=? AND password=?", new String[]{url, username, password});
    }

    private List<LoginAccountInfo> query(String where, String[] args, String order, String limit) {
        List<LoginAccountInfo> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("account", new String[]{"url", "username", "password"}, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) list.add(new LoginAccountInfo(c.getString(0), c.getString(1), c.getString(2)));
        } finally {
            c.close();
        }
        return list;
    }
}
