/*
 * Keeps the browser's home-page shortcuts and the downloadable site lists in the local database,
 * with an in-memory copy of the shortcuts. HomeSite_inited seeds the shortcuts from a bundled JSON
 * asset plus two fixed entries, and wipes the stored site lists and their versions.
 * compensateSites later asks the server for the site list of one type and, when the returned
 * version differs, hands it to saveSiteList. addSite, resetAddSite, saveHomeSites and
 * resetHomeSites edit the shortcut table, where the row with site id SiteIdAdd holds the next free
 * order slot. getLocalHomeSites serves the cached list until clearCache drops it, while
 * isSiteExists, loadLocalSites and loadAllSiteList query the database directly.
 */
package com.telvitor.browser.homecenter.sitelist;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.homecenter.HomeSiteUtil;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.a_HomeSiteExistException;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.b_OutOfMaxNumberException;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.SiteList;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.bean.db.SiteInfo;
import com.telvitor.browser.kklibrary.bean.db.SiteListVersion;
import com.telvitor.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.network.d_ResultCallback;
import com.telvitor.browser.kklibrary.callback.a_CommonCallback;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.HomeSiteApi;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;
import com.telvitor.browser.kklibrary.ppp135c.a_AdapterConvertor;
import com.telvitor.browser.kklibrary.ppp135c.g_Util;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.push.callback.IAllSiteListCallback;
import com.telvitor.browser.utils.ak_UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton; every database call goes through the shared a_CustomOpenHelper built
 * from the context held in mContext.
 */
public class SiteManager {
    /**
     * Created lazily by instance(), which checks again under the class lock so that concurrent
     * first calls build a single manager.
     */
    private static SiteManager mSiteManager = null;

    private Context mContext;
    /**
     * Cached shortcuts, set by HomeSite_inited or lazily by getLocalHomeSites and reset to null by
     * clearCache. addSite, saveHomeSites and the other writers change only the database, so this
     * copy can lag behind until it is cleared.
     */
    private List<HomeSite> homeSiteList = null;

    private SiteManager() {
        // The context comes from the application object, not from any caller.
        mContext =  KKApp.getKKAppContext();
    }


    public static SiteManager instance() {
        if (mSiteManager == null) {
            synchronized (SiteManager.class) {
                if (mSiteManager == null) {
                    mSiteManager = new SiteManager();
                }
            }
        }
        return mSiteManager;
    }

    public void HomeSite_inited(String lang,String country,String variant) throws IOException, SQLException
    {
        // Merges the three locale parts into one language key, which is passed to the asset
        // loader.
        String mLang = a_AdapterConvertor.get_Language_Local(lang,country,variant);
        homeSiteList = getList_HomeSite_By_language(mLang);

        // srcSize is taken before the two extra entries are appended: with 12 asset entries the
        // More entry gets order 12 and the add entry order 13.
        final int srcSize = homeSiteList.size();

        homeSiteList.add(HomeSiteUtil.homesite_Of_SiteIdMore(srcSize));

        homeSiteList.add(HomeSiteUtil.homesite_Of_SiteIdAdd(srcSize + 1));

        // Sorts the whole list, the fixed entries included, by ascending order, so rows are
        // inserted in display order.
        Collections.sort(homeSiteList, new Comparator<HomeSite>() {

            @Override
            public int compare(HomeSite lhs, HomeSite rhs) {
                return compareByOrder(lhs, rhs);
            }

            public int compareByOrder(HomeSite lhs, HomeSite rhs) {
                return (int) (lhs.getOrder() - rhs.getOrder());
            }
        });


        final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        final HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);

        // The inited flag below is set only after this transaction call returns.
        homeSiteApi.runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return replaceAllHomeSites(helper, homeSiteApi);
            }

            /**
             * 重置网址导航栏
             */
            public Void replaceAllHomeSites(final a_CustomOpenHelper helper, HomeSiteApi homeSiteApi) throws Exception {
                // The version rows and site lists are wiped too, so the next compensateSites finds no
                // stored version and asks for the lists again.
                homeSiteApi.deleteAll();
                // 删除旧的网址列表版本和网址列表
                d_SiteListVersionApi siteVersionApi = d_SiteListVersionApi.getInstance(helper);
                siteVersionApi.deleteAll();
                c_SiteInfoApi siteInfoApi = c_SiteInfoApi.getInstance(helper);
                // Site info rows of every type are removed here, not just one type as in
                // saveSiteList.
                siteInfoApi.deleteAll();

                // The in-memory list itself is inserted, so the cache and the table start out
                // alike.
                for (HomeSite homeSite : homeSiteList) {
                    homeSiteApi.addSite(homeSite);
                }

                return null;
            }
        });

        a_ConfigManager.getInstance().SET_home_site_inited();
    }

    /**
     * 获取网址导航栏地址
     *
     * @return
     */
    public List<HomeSite> getLocalHomeSites() {
        // A null or empty cache triggers a database read. On SQLException the trace is printed and
        // the old null or empty value is returned, so callers must handle both.
        if (b_ListUtils.isNullOrSizeZero(homeSiteList)) {
            try {
                homeSiteList = loadHomeSitesFromDb();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return homeSiteList;
    }

    /**
     * 同步网址列表地址
     *
     * @param siteType 网址列表类型
     */
    public void compensateSites(final int siteType) {
        try {
            final d_SiteListVersionApi siteListVersionApi = d_SiteListVersionApi.getInstance(a_CustomOpenHelper.getInstance(mContext));
            SiteListVersion versionEntity = siteListVersionApi.getVersionByType(siteType);
            // With no stored row for this type, the request is sent without a version.
            final String requestVersion = versionEntity != null ? versionEntity.getVersion() : null;
            // The stored row is updated; only a type with no row gets a new entity (id 0), which
            // sends saveSiteList down the add path.
            final SiteListVersion newVersionEntity = versionEntity != null ? versionEntity : new SiteListVersion();
            // The request is queued; this method returns before any response, and a failed request
            // ends in the empty onFailure with nothing stored.
            Call<Result<SiteList>> call = a_Api.getInstance_a_Api().siteList(requestVersion, siteType);
            call.enqueue(new d_ResultCallback<SiteList>() {

                @Override
                public void onSuccess(final SiteList data, Call<Result<SiteList>> call,
                                    Response<Result<SiteList>> response) throws Exception {
                    // 保存网址列表数据
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            String returnVersion = data.getSiteListVersion();

                            // TextUtils.equals treats two nulls as equal, so with no stored
                            // version and no returned version nothing is saved.
                            if (TextUtils.equals(returnVersion, requestVersion)) {
                                // 服务器返回的版本和本地的版本一样，不需要保存
                                return;
                            }

                            // 保存版本号
                            newVersionEntity.setType(siteType);
                            newVersionEntity.setVersion(returnVersion);
                            // The success callback is empty; the result of the save is not used
                            // further here.
                            SiteManager.this.saveSiteList(siteType, newVersionEntity, data, new a_CommonCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) throws SQLException {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(Call<Result<SiteList>> call, Throwable t) {
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取assets里面的首页网址数据
     *
     * @param language
     * @return
     * @throws IOException
     */
    private List<HomeSite> getList_HomeSite_By_language(String language) throws IOException {
        // One of two asset files is chosen by comparing the current time against a fixed cutoff
        // instant.
        String path;

        // 读取首页网址，指定日期之前使用另一份网址文件
        Calendar clearCalendar = Calendar.getInstance();
        // clear() resets every field, so the cutoff falls at the start of that day in the device's
        // default time zone, not at the current time of day.
        clearCalendar.clear();
        clearCalendar.set(2023, 11, 26);
        long clearDay = clearCalendar.getTimeInMillis();

        if (System.currentTimeMillis() < clearDay) {
            path = "HpageSite_zh_CN_FFF.txt";
        }else{
            path = "HpageSite_zh_CN.txt";
        }
        InputStream is_cn = mContext.getAssets().open(path);
        BufferedSource bufferedSource = Okio.buffer(Okio.source(is_cn));
        // The whole file is read as UTF-8 into one string before parsing.
        String result = bufferedSource.readUtf8();

        // The TypeToken carries the generic element type, so the parser builds HomeSite objects;
        // the result is then cast to List<HomeSite>.
        List<HomeSite> SiteListEntity = (List<HomeSite>) c_JsonParser.changeFromJson1(result,
                new TypeToken<List<HomeSite>>() {
                }.getType());
        return SiteListEntity;
    }

    /**
     * Reads all stored shortcuts on every call; the cache field is left untouched.
     */
    public List<HomeSite> loadHomeSitesFromDb() throws SQLException {
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
        return homeSiteApi.getAllSites();
    }

    public void resetAddSite() throws SQLException {
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
        // The count is taken before the old add entry is deleted, so it still includes that row:
        // with 7 stored rows the new add entry gets order 7.
        long order = homeSiteApi.countSites();
        homeSiteApi.deleteBySiteId("SiteIdAdd");
        HomeSite homeSite = HomeSiteUtil.homesite_Of_SiteIdAdd(order);
        homeSiteApi.addSite(homeSite);
    }

    /**
     * 检查网址是否已经存在于首页
     *
     * @param site
     */
    public boolean isSiteExists(Site site) throws SQLException {
        // Reads the table fresh rather than the cache, so it sees rows written by addSite or
        // saveHomeSites.
        List<HomeSite> homeSiteList = loadHomeSitesFromDb();
        if (g_Util.isNullOrSizeZero(homeSiteList)) {
            return false;
        }

        String siteId = site.getSiteId();
        String siteAddr = site.getSiteAddr();
        for (HomeSite homeSite : homeSiteList) {
            // A blank stored id skips the id test, so such an entry can match only by address.
            if (!TextUtils.isEmpty(homeSite.getSiteId())) { // id相同则属于同一性质的网址
                if (g_Util.isEquals(homeSite.getSiteId(), siteId)) {
                    return true;
                }
            }

            // Addresses are compared through ak_UrlUtils.isSameUrl, not plain string equality.
            if (ak_UrlUtils.isSameUrl(homeSite.getSiteAddr(), siteAddr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加首页网址
     *
     * @param site
     * @param isMostLog
     */
    public boolean addSite(Site site, boolean isMostLog) throws SQLException, b_OutOfMaxNumberException, a_HomeSiteExistException {
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
        // Returns false with nothing changed when the address or name is null, or when no add
        // entry row exists.
        if (site.getSiteAddr() == null || site.getSiteName() == null) {
            return false;
        }

        HomeSite addButton = homeSiteApi.getSiteById("SiteIdAdd");
        if (addButton == null) {
            return false;
        }

        // The add entry's order is the slot the new site takes; once it has reached 19, no more
        // sites are accepted.
        long order = addButton.getOrder();
        if (order >= 19L) {
            throw new b_OutOfMaxNumberException();
        }

        // The limit is checked first, so a full page reports b_OutOfMaxNumberException even for a
        // site that is already present.
        if (isSiteExists(site)) {
            throw new a_HomeSiteExistException(); // 不能重复添加
        }

        // Example: with the add entry at order 5, the new site is stored with order 5 and the add
        // entry moves to 6.
        HomeSite homeSite = new HomeSite(site, order, isMostLog); // 插入
        homeSiteApi.addSite(homeSite);

        // 顺延“+”的位置
        homeSiteApi.updateOrder(addButton, order + 1);

        // Marks the home page as user-modified and notifies listeners; the cache is not updated,
        // so getLocalHomeSites keeps returning the old list until clearCache.
        a_ConfigManager.getInstance().set_IS_MODIFIED_HOME_SITE(true);
        EventBus.getDefault().post(new SyncHomeSiteEvent());

        return true;
    }

    /**
     * 用数据库里面网址列表的数据覆盖网址导航中对应网址的数据
     */
    public void syncSiteInfo() throws SQLException {
        final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        final HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
        // 取出网址导航地址
        List<HomeSite> homeSites = homeSiteApi.getAllSites();
        // Returns without doing anything when no shortcuts are stored.
        if (g_Util.isNullOrSizeZero(homeSites)) {
            return;
        }

        // 取出网址列表里面所有地址
        final c_SiteInfoApi siteInfoApi = c_SiteInfoApi.getInstance(helper);
        for (HomeSite homeSite : homeSites) {
            // A site info found by id or address replaces the row's data. The row keeps its
            // database id and order, so the shortcut stays in place.
            SiteInfo info = siteInfoApi.findByIdOrAddress(homeSite);
            if (info != null) { // 网址导航中的网址在网址列表中找到了，则同步更新网址导航的数据
                homeSiteApi.updateSite(new HomeSite(info, homeSite.getId(),
                        homeSite.getOrder(), false));
            }
        }
    }


    /**
     * 保存网址数据到数据库
     *
     * @param siteType
     * @param newVersionEntity
     * @param siteListEntity
     * @param callback
     */
    public void saveSiteList(final int siteType, final SiteListVersion newVersionEntity,
                              final SiteList siteListEntity, final a_CommonCallback<Void> callback) {
        try {
            final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
            final c_SiteInfoApi siteInfoApi = c_SiteInfoApi.getInstance(helper);
            final d_SiteListVersionApi siteListVersionApi = d_SiteListVersionApi.getInstance(helper);

            // Only the delete and the insert share this transaction. The version row is written
            // afterwards, so the version moves on only once the new sites are stored.
            siteInfoApi.runInTransaction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return replaceSiteInfos();
                }

                /**
                 * 把网址保存到数据库
                 *
                 * @return
                 * @throws Exception
                 */
                public Void replaceSiteInfos() throws Exception {
                    // 删除旧的网址
                    siteInfoApi.deleteByType(siteType);

                    // 保存接口返回的网址
                    siteInfoApi.addSites(siteListEntity.getSiteList(), siteType);

                    return null;
                }
            });


            if (newVersionEntity.getId() == 0) { // 没有建立version表的新项
                siteListVersionApi.addVersion(newVersionEntity);
            } else {
                siteListVersionApi.updateVersion(newVersionEntity);
            }

            callback.onSuccess(null); // 汇报结果到调用者

        } catch (Exception e) {
            // Any exception, from the transaction or from the version write, goes to onError
            // instead of being thrown; callback must therefore be non-null.
            callback.onError(e);
        }
    }

    /**
     * 保存网址列表以备显示
     * @param homeSites
     */
    public void resetHomeSites(final List<HomeSite> homeSites) {
        try {
            final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
            final HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
            // A null or empty list still clears the table, leaving no shortcuts, not even the add
            // entry. An SQLException is only printed, and the cache is not updated.
            homeSiteApi.runInTransaction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return replaceAll();
                }

                public Void replaceAll() throws Exception
                {
                    // 删除已保存的网址导航地址
                    homeSiteApi.deleteAll();

                    if(b_ListUtils.isNullOrSizeZero(homeSites)){
                        return null;
                    }

                    // 批量保存新地址
                    for(int i = 0; i < homeSites.size(); i++){
                        homeSiteApi.addSite(homeSites.get(i));
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找可用的Site列表
     *
     * @param type
     * @param callback
     */
    public void loadLocalSites(int type,a_CommonCallback<List<Site>> callback) {
        try {
            final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
            final c_SiteInfoApi siteInfoApi = c_SiteInfoApi.getInstance(helper);

            // Keeps only the stored sites of this type that are not on the home page yet.
            // isSiteExists reads the home table again for each candidate.
            List<Site> unusedSiteList = siteInfoApi.getSiteListByType(type);
            List<Site> usableSites = new ArrayList<>();

            for (Site site : unusedSiteList) {
                if (!isSiteExists(site)) {
                    usableSites.add(site);
                }
            }

            // Any exception, including one from isSiteExists, is passed to onError.
            callback.onSuccess(usableSites);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * 加载全部网站
     * @param type
     * @param callback
     */
    public void loadAllSiteList(int type,final IAllSiteListCallback callback) {
        try {
            final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
            final c_SiteInfoApi siteInfoApi = c_SiteInfoApi.getInstance(helper);

            // Unlike loadLocalSites, nothing is filtered out. A null or empty result goes to
            // onSitesEmpty, and with a null callback every outcome passes silently.
            List<Site> allSites = siteInfoApi.getSiteListByType(type);

            if (b_ListUtils.isNullOrSizeZero(allSites)) {
                if (callback != null) {
                    callback.onSitesEmpty();
                }
            } else {
                if (callback != null) {
                    callback.onSitesLoaded(allSites);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * 当用户有输入造成首页排列改变时，对首页建立新数据
     * @param homeList
     * @throws SQLException
     */
    public  void saveHomeSites(List<HomeSite> homeList) throws SQLException{
        final a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(mContext);
        final HomeSiteApi homeSiteApi = HomeSiteApi.getInstance(helper);
        // Replaces the table with the given list as it stands, keeping each entry's own order
        // value. The event is posted only if both steps succeed; an SQLException reaches the
        // caller.
        homeSiteApi.deleteAll();
        homeSiteApi.addSites(homeList);
        EventBus.getDefault().post(new SyncHomeSiteEvent());
    }

    /**
     * Dropping the cache makes the next getLocalHomeSites read from the database.
     */
    public void clearCache() {
        if (homeSiteList != null) {
            homeSiteList = null;
        }
    }
}
