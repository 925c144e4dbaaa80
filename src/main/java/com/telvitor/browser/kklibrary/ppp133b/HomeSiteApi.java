package com.telvitor.browser.kklibrary.ppp133b;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Singleton access to the HomeSite table; the helper passed on the first call fixes the DAO for
 * all later calls.
 */
public class HomeSiteApi {
    private static HomeSiteApi instance;
    private Dao<HomeSite, Long> dao;

    private HomeSiteApi(a_CustomOpenHelper helper) throws SQLException {
        dao = helper.getDao(HomeSite.class);
    }

    /**
     * 单例获取该Api对象
     */
    public static HomeSiteApi getInstance(a_CustomOpenHelper helper) throws SQLException {
        if (instance == null) {
            synchronized (HomeSiteApi.class) {
                if (instance == null) {
                    instance = new HomeSiteApi(helper);
                }
            }
        }
        return instance;
    }

    public HomeSite addSite(HomeSite localSite) throws SQLException {
        // createIfNotExists skips the insert when a row with the same id exists and returns that
        // stored row instead.
        return dao.createIfNotExists(localSite);
    }

    public long countSites() throws SQLException {
        return dao.countOf();
    }

    public List<HomeSite> getAllSites() throws SQLException {
        QueryBuilder<HomeSite, Long> builder = dao.queryBuilder();
        // The column is named "order", a SQL keyword, so the name must stay as the mapped column
        // name; ascending puts the lowest order first.
        builder.orderBy("order", true);
        return builder.query();
    }

    public int updateSite(HomeSite localSite) throws SQLException {
        return dao.update(localSite);
    }


    public <T> void runInTransaction(Callable<T> callable) throws SQLException {
        TransactionManager.callInTransaction(dao.getConnectionSource(), callable);
    }

    public int deleteBySiteId(String siteId) throws SQLException {
        DeleteBuilder<HomeSite, Long> deleteSQLBuilder = dao.deleteBuilder();
        Where<HomeSite, Long> where = deleteSQLBuilder.where();
        where.eq("siteId", siteId);
        PreparedDelete<HomeSite> preparedDelete = deleteSQLBuilder.prepare();
        return dao.delete(preparedDelete);
    }

    public int deleteAll() throws SQLException {
        // Loads every row into memory and deletes them as a batch; returns 0 on an empty table.
        return dao.delete(dao.queryForAll());
    }

    /**
     * Mutates the passed object before saving, so the caller's copy holds the new order even if
     * the update throws.
     */
    public void updateOrder(HomeSite homeSite, long order) throws SQLException {
        homeSite.setOrder(order);
        updateSite(homeSite);
    }

    public HomeSite getSiteById(String siteId) throws SQLException {
        QueryBuilder<HomeSite, Long> queryBuilder = dao.queryBuilder();
        Where<HomeSite, Long> where = queryBuilder.where();
        where.eq("siteId", siteId);
        PreparedQuery<HomeSite> preparedQuery = queryBuilder.prepare();
        return dao.queryForFirst(preparedQuery);
    }

    /**
     * Not wrapped in a transaction; an exception midway leaves earlier sites inserted. Pass it to
     * runInTransaction for all-or-nothing.
     */
    public void addSites(List<HomeSite> sites) throws SQLException {
        for (HomeSite site : sites) {
            dao.createIfNotExists(site);
        }
    }
}
