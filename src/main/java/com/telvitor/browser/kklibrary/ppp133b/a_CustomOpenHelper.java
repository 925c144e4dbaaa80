/*
 * Opens the app's SQLite database through ORMLite and owns its schema. One shared helper, created
 * lazily from the first Context it is given, is passed to the table APIs in this package, and each
 * of them pulls its Dao from it. On first creation the four bean tables are made. On upgrade, the
 * stored old version number picks a single migration step.
 */
package com.telvitor.browser.kklibrary.ppp133b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.bean.db.SiteInfo;
import com.telvitor.browser.kklibrary.bean.db.SiteListVersion;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;

import java.sql.SQLException;

public class a_CustomOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "mcbrowser.db";
    /**
     * Raising this number makes the framework call onUpgrade with the old stored version; only
     * databases at version 1 or 2 match a case there.
     */
    private static final int DB_VERSION = 3;

    /* 保存单例对象 */
    private static a_CustomOpenHelper mSelfNow = null;

    private a_CustomOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * Double-checked lazy creation: the Context from the first call is used to build the helper,
     * and later calls return that same instance whatever Context they pass.
     */
    public static a_CustomOpenHelper getInstance(Context context) {
        if (mSelfNow == null) {
            synchronized (a_CustomOpenHelper.class) {
                if (mSelfNow == null) {
                    mSelfNow = new a_CustomOpenHelper(context);
                }
            }
        }
        return mSelfNow;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists makes each step safe to repeat; a SQLException is only
            // printed, so creation stops at the failing table, the remaining tables are skipped
            // and onCreate still returns normally.
            TableUtils.createTableIfNotExists(connectionSource, SystemNews.class);

            TableUtils.createTableIfNotExists(connectionSource, SiteInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, HomeSite.class);

            TableUtils.createTableIfNotExists(connectionSource, SiteListVersion.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only oldVersion is examined: version 1 gets the three tables it lacks and version 2 gets
        // tables a, b and c renamed; each case ends in break, so a version 1 database does not
        // also run the renames.
        switch (oldVersion) {
            case 1:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, SiteInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, HomeSite.class);
                    TableUtils.createTableIfNotExists(connectionSource, SiteListVersion.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The three renames share one try, so if one throws, the later renames are
                    // skipped and the error is only printed.
                    sqLiteDatabase.execSQL("ALTER TABLE " + "a" + " RENAME TO " + "homesite" + ";");
                    sqLiteDatabase.execSQL("ALTER TABLE " + "b" + " RENAME TO " + "siteinfo" + ";");
                    sqLiteDatabase.execSQL("ALTER TABLE " + "c" + " RENAME TO " + "sitelistversion" + ";");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
