/*
 * Stores system news messages through an ORMLite Dao from the shared helper. It lists them newest
 * first, counts the unread ones, and adds, updates or deletes single messages.
 */
package com.telvitor.browser.kklibrary.ppp133b;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;

import java.sql.SQLException;
import java.util.List;

public class e_SystemNewsApi {

    /* 保存单例对象 */
    private static e_SystemNewsApi mSelfNow = null;
    private Dao<SystemNews, Long> dao;

    private e_SystemNewsApi(a_CustomOpenHelper helper) throws SQLException {
        dao = helper.getDao(SystemNews.class);
    }

    /**
     * 单例获取该Api对象
     */
    public static e_SystemNewsApi getInstance(a_CustomOpenHelper helper) throws SQLException {
        // Only the first call's helper is used; later calls return the same instance.
        if (mSelfNow == null) {
            synchronized (e_SystemNewsApi.class) {
                if (mSelfNow == null) {
                    mSelfNow = new e_SystemNewsApi(helper);
                }
            }
        }
        return mSelfNow;
    }

    public List<SystemNews> getAllNews() throws SQLException {
        QueryBuilder<SystemNews, Long> queryBuilder = dao.queryBuilder();
        // false means descending, so the latest receivedTime comes first.
        queryBuilder.orderBy("receivedTime", false);
        return queryBuilder.query();
    }

    public long countUnread() throws SQLException {
        QueryBuilder<SystemNews, Long> queryBuilder = dao.queryBuilder();
        Where<SystemNews, Long> where = queryBuilder.where();
        where.eq("read", false);
        // countOf runs a COUNT query instead of loading rows, counting messages whose read column
        // is false.
        return queryBuilder.countOf();
    }

    public int addNews(SystemNews news) throws SQLException {
        // A plain create, unlike the createIfNotExists used elsewhere, so no lookup by id happens
        // before inserting.
        return dao.create(news);
    }

    public int updateNews(SystemNews news) throws SQLException {
        return dao.update(news);
    }

    public int deleteNews(SystemNews news) throws SQLException {
        return dao.delete(news);
    }
}
