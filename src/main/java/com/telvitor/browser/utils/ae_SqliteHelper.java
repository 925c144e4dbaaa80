package com.telvitor.browser.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/** Thin wrapper over one SQLiteOpenHelper's writable database. */
public class ae_SqliteHelper {
    private final SQLiteOpenHelper helper;

    public ae_SqliteHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String sql, String[] args) {
        return helper.getWritableDatabase().rawQuery(sql, args);
    }

    public void execSqlWrite(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return helper.getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return helper.getWritableDatabase().delete(table, where, args);
    }

    public void beginTransaction() {
        helper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        helper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        helper.getWritableDatabase().endTransaction();
    }

    public void closeDatabase() {
        helper.close();
    }
}
