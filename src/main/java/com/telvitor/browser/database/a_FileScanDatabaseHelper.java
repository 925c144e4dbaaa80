/*
 * Creates and versions a local SQLite database with one table of scanned package files, holding an
 * id, icon, name, path, date added, an installed flag and a size. onCreate and onUpgrade both
 * build the table through gotoCreateTable into createTable. An upgrade from any older version
 * first drops the table, so every stored row is lost and the table starts empty.
 */
package com.telvitor.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class a_FileScanDatabaseHelper extends SQLiteOpenHelper
{ 
	public a_FileScanDatabaseHelper(Context context) 
	{
		super(context, "files_scan_db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		gotoCreateTable(db);
	}
	
	public void gotoCreateTable(SQLiteDatabase db){
		createTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS tb_apklist");
		gotoCreateTable(db);
	}
	
	public void createTable(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS tb_apklist(");
		buffer.append("_id_apk INTEGER PRIMARY KEY, ");
		buffer.append("icon TEXT, ");
		buffer.append("name TEXT, ");
		buffer.append("path TEXT, ");
		buffer.append("date_add TEXT, ");
		buffer.append("installed INTEGER, ");
		buffer.append("size TEXT )");
		db.execSQL(buffer.toString());
	}
}
