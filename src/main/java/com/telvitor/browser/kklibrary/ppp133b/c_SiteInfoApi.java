/*
 * Reads and writes SiteInfo rows through one ORMLite Dao taken from the shared open helper. Rows
 * are grouped by an integer type column: a list of Site beans is stored under a type, read back as
 * Site beans, or cleared per type. runInTransaction lets a caller wrap such a clear-and-refill in
 * one database transaction.
 */
package com.telvitor.browser.kklibrary.ppp133b;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.bean.db.SiteInfo;
import com.telvitor.browser.library.ppp126b.b_ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class c_SiteInfoApi {
    private static c_SiteInfoApi instance;
    private Dao<SiteInfo, Long> dao;

    private c_SiteInfoApi(a_CustomOpenHelper helper) throws SQLException {
        dao = helper.getDao(SiteInfo.class);
    }

    /**
     * 单例获取该Api对象
     */
    public static c_SiteInfoApi getInstance(a_CustomOpenHelper helper) throws SQLException {
        // The helper only matters on the first call; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (c_SiteInfoApi.class) {
                if (instance == null) {
                    instance = new c_SiteInfoApi(helper);
                }
            }
        }
        return instance;
    }

    /**
     * Each Site is wrapped with the given type and inserted one at a time; a SQLException stops
     * the loop, leaving earlier sites stored unless the call runs inside runInTransaction.
     */
    public void addSites(List<Site> sites, int type) throws SQLException {
        for (Site site : sites) {
            addSite(new SiteInfo(site, type));
        }
    }

    public SiteInfo addSite(SiteInfo localSite) throws SQLException {
        // createIfNotExists looks the row up by its id first and returns the existing row instead
        // of inserting a second one.
        return dao.createIfNotExists(localSite);
    }

    public List<SiteInfo> getSitesByType(int type) throws SQLException {
        QueryBuilder<SiteInfo, Long> builder = dao.queryBuilder();
        Where<SiteInfo, Long> where = builder.where();
        where.eq("type", type);
        return builder.query();
    }

    /**
     * Each stored row is turned back into a Site carrying only id, name, address and picture; a
     * null or empty query result yields an empty list, never null.
     */
    public List<Site> getSiteListByType(int type) throws SQLException {
        List<SiteInfo> siteInfos = getSitesByType(type);
        List<Site> sites = new ArrayList<>();
        if (!b_ListUtils.isNullOrSizeZero(siteInfos)) {
            for (int i = 0; i < siteInfos.size(); i++) {
                SiteInfo info = siteInfos.get(i);
                sites.add(new Site(info.getSiteId(), info.getSiteName(), info.getSiteAddr(), info.getSitePic()));
            }
        }
        return sites;
    }

    public int deleteByType(int type) throws SQLException {
        DeleteBuilder<SiteInfo, Long> deleteSQLBuilder = dao.deleteBuilder();
        Where<SiteInfo, Long> where = deleteSQLBuilder.where();
        where.eq("type", type);
        PreparedDelete<SiteInfo> preparedDelete = deleteSQLBuilder.prepare();
        // Returns the number of rows removed, 0 when no row has that type.
        return dao.delete(preparedDelete);
    }

    /**
     * The callable's return value is discarded; if it throws, ORMLite rolls the transaction back
     * and the failure surfaces as a SQLException.
     */
    public <T> void runInTransaction(Callable<T> callable) throws SQLException {
        TransactionManager.callInTransaction(dao.getConnectionSource(), callable);
    }

    public SiteInfo findByIdOrAddress(HomeSite localSite) throws SQLException {
        QueryBuilder<SiteInfo, Long> builder = dao.queryBuilder();
        Where<SiteInfo, Long> where = builder.where();
        where.eq("siteId", localSite.getSiteId());
        where.or();
        where.eq("siteAddr", localSite.getSiteAddr());
        // The filter is siteId = ? OR siteAddr = ?, so a row with the same address but a different
        // id also matches; returns the first match, or null when none.
        return (SiteInfo) builder.queryForFirst();
    }

    public int deleteAll() throws SQLException {
        // Loads every row into memory, then deletes that collection and returns the number
        // deleted.
        return dao.delete(dao.queryForAll());
    }
}
