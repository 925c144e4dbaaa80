/*
 * Stores SiteListVersion records through an ORMLite Dao from the shared helper. Callers look a
 * record up by its integer type, insert it when absent, and update it once it exists.
 */
package com.telvitor.browser.kklibrary.ppp133b;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telvitor.browser.kklibrary.bean.db.SiteListVersion;

import java.sql.SQLException;

public class d_SiteListVersionApi {

    private static d_SiteListVersionApi mSelfNow;
    private Dao<SiteListVersion, Long> dao;

    private d_SiteListVersionApi(a_CustomOpenHelper helper) throws SQLException {
        dao = helper.getDao(SiteListVersion.class);
    }

    //单例获取该Api对象
    public static d_SiteListVersionApi getInstance(a_CustomOpenHelper helper) throws SQLException {
        // The helper only matters on the first call; every later call returns the same object.
        if (mSelfNow == null) {
            synchronized (d_SiteListVersionApi.class) {
                if (mSelfNow == null) {
                    mSelfNow = new d_SiteListVersionApi(helper);
                }
            }
        }
        return mSelfNow;
    }

    public SiteListVersion addVersion(SiteListVersion version) throws SQLException {
        return dao.createIfNotExists(version);
    }

    public int updateVersion(SiteListVersion version) throws SQLException {
        // Rows are matched on the id of the passed object, so it must come from a read or create
        // first; returns the number of rows changed.
        return dao.update(version);
    }

    public SiteListVersion getVersionByType(int type) throws SQLException {
        QueryBuilder<SiteListVersion, Long> builder = dao.queryBuilder();
        Where<SiteListVersion, Long> where = builder.where();
        where.eq("type", type);
        // If several rows share the type, only the first one the database returns is used; returns
        // null when none matches.
        return (SiteListVersion) builder.queryForFirst();
    }

    public int deleteAll() throws SQLException {
        return dao.delete(dao.queryForAll());
    }
}
