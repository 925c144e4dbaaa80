/*
 * Loads and shows the sites of one site type, first from local storage and then from the server.
 * loadSites takes the a_SiteAdapter already set on the view and asks SiteManager for the stored
 * list. When sites exist, it shows the local ones and, if a version row is stored for the type,
 * asks the server for a newer list. An empty store triggers a full fetch instead. Either server
 * path drops sites SiteManager already has, shows the rest and saves the list with its version,
 * and a successful save clears SiteManager's cache and posts SyncHomeSiteEvent. Results reach
 * completeListener only when one is set.
 */
package com.telvitor.browser.homecenter.sitelist.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.homecenter.customlogo.b_IComplete;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.SiteList;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.bean.db.SiteListVersion;
import com.telvitor.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.telvitor.browser.kklibrary.callback.a_CommonCallback;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.network.d_ResultCallback;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;
import com.telvitor.browser.kklibrary.ppp135c.g_Util;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.push.callback.IAllSiteListCallback;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SiteListView extends ListView {

    /**
     * In this class it is assigned only inside loadSites, from getAdapter, not through setAdapter.
     */
    protected a_SiteAdapter adapter;
    protected List<Site> sites = new ArrayList<>();
    protected b_IComplete completeListener;

    public SiteListView(Context context) {
        super(context, null);
    }

    public SiteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes through the adapter captured by loadSites, so it depends on loadSites having run with
     * an a_SiteAdapter attached.
     */
    public void removeSite(int position) {
        adapter.removeFromList(position);
    }

    /**
     * setAdapter with an a_SiteAdapter must come first. Any other adapter leaves the adapter field
     * as it was, and every later changeListTo call goes to that field.
     */
    public void loadSites(final int siteType) {

        ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof a_SiteAdapter) {
            adapter = (a_SiteAdapter) listAdapter;
        }

        SiteManager.instance().loadAllSiteList(siteType,
            new IAllSiteListCallback() {
                @Override
                public void onSitesLoaded(List<Site> sites) {
                    // show the locally stored sites first, then check the server for a newer list
                    e_ThreadManager.post_Fun_A(new SiteLoadTask());

                    try {
                        d_SiteListVersionApi dbs = d_SiteListVersionApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext()));
                        SiteListVersion currentVersion = dbs.getVersionByType(siteType);
                        // With no stored version row for this type, no server check is made and
                        // only the local sites are shown.
                        if (currentVersion != null) {
                            final String oldVersion = currentVersion.getVersion();

                            a_Api.getInstance_a_Api().siteList(oldVersion, siteType).enqueue(new d_ResultCallback<SiteList>() {

                                @Override
                                public void onSuccess(SiteList data, Call<Result<SiteList>> call, Response<Result<SiteList>> response) throws Exception {
                                    String serverVersion = data.getSiteListVersion();
                                    // When the versions are equal nothing happens, so the locally
                                    // loaded list stays on screen and completeListener is not
                                    // called on this path.
                                    if (!g_Util.isEquals(serverVersion, oldVersion)) {
                                        List<Site> sites = data.getSiteList();
                                        // A changed version with no sites reports failure and
                                        // leaves both the shown list and the stored version
                                        // untouched.
                                        if (g_Util.isNullOrSizeZero(sites)) {
                                            notifyLoadFailed();
                                            return;
                                        }

                                        List<Site> filterList = new ArrayList<Site>();
                                        // Leaves out sites that SiteManager reports as already
                                        // existing. If the check throws, that site is dropped.
                                        for (Site site : sites) {
                                            try {
                                                if (!SiteManager.instance().isSiteExists(site)) {
                                                    filterList.add(site);
                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Nothing here waits for SiteLoadTask, so whichever of the
                                        // two list updates runs last decides what the list shows.
                                        SiteListView.this.adapter.changeListTo(filterList);

                                        // the stored row takes the new version (a new row would leave the old one first)
                                        SiteListVersion siteListVersion = currentVersion;
                                        siteListVersion.setType(siteType);
                                        siteListVersion.setVersion(serverVersion);

                                        // notifyLoadDone below runs as soon as the save is
                                        // started, without waiting for SiteSyncSaveCallback.
                                        SiteManager.instance().saveSiteList(siteType, siteListVersion, data, new SiteSyncSaveCallback(SiteListView.this));
                                        notifyLoadDone();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Result<SiteList>> call, Throwable t) {

                                }

                                class SiteSyncSaveCallback extends a_CommonCallback<Void> {
                                    final SiteListView view;

                                    SiteSyncSaveCallback(SiteListView view1) {
                                        view = view1;
                                    }

                                    @Override
                                    public void onSuccess(Void result) throws Exception {
                                        // The cache is cleared and SyncHomeSiteEvent posted only
                                        // once the save reports success.
                                        SiteManager.instance().clearCache();
                                        EventBus.getDefault().post(new SyncHomeSiteEvent());
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                }
                            });
                        }
                    } catch (SQLException e) {
                        // A database error while reading the version skips the server check. The
                        // local load posted above still runs.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSitesEmpty() {
                    // With nothing stored, the whole list for the type is requested with an empty
                    // version string and handled by SiteFetchCallback.
                    a_Api.getInstance_a_Api().siteList("", siteType)
                        .enqueue(new SiteFetchCallback(SiteListView.this));
                }

                @Override
                public void onError(Exception e) {
                }

                // Run through e_ThreadManager.post_Fun_A. It asks SiteManager for the stored sites
                // of the type and hands the result to SiteLoadCallback.
                class SiteLoadTask implements Runnable {

                    @Override
                    public void run() {
                        SiteManager.instance().loadLocalSites(siteType, new SiteLoadCallback(this));
                    }

                    class SiteLoadCallback extends a_CommonCallback<List<Site>> {
                        final SiteLoadTask task;

                        SiteLoadCallback(SiteLoadTask task1) {
                            task = task1;
                        }

                        @Override
                        public void onSuccess(final List<Site> list) throws Exception {
                            // The adapter change and notifyLoadDone are handed to
                            // e_ThreadManager.post_Fun_C instead of running inside the callback.
                            e_ThreadManager.post_Fun_C(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.changeListTo(list);
                                    notifyLoadDone();
                                }
                            });
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    }
                }

                // Handles the full fetch used when nothing is stored for the type. Unlike the
                // version check, it applies any non-empty answer without comparing versions.
                class SiteFetchCallback extends d_ResultCallback<SiteList> {
                    final SiteListView view;

                    SiteFetchCallback(SiteListView view1) {
                        view = view1;
                    }

                    @Override
                    public void onSuccess(SiteList data, Call<Result<SiteList>> call, Response<Result<SiteList>> response) throws Exception {

                        String version = data.getSiteListVersion();
                        List<Site> sites = data.getSiteList();
                        // A null or empty list reports failure and saves nothing.
                        if (b_ListUtils.isNullOrSizeZero(sites)) {
                            notifyLoadFailed();
                            return;
                        }

                        // For example, with sites A, B and C where B already exists and the check
                        // throws for C, only A is shown, while the unfiltered data is still passed
                        // to saveSiteList.
                        List<Site> filterList = new ArrayList<Site>();
                        for (Site site : sites) {
                            try {
                                if (!SiteManager.instance().isSiteExists(site)) {
                                    filterList.add(site);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        SiteListView.this.adapter.changeListTo(filterList);

                        // A new row is built here because this path reads no stored row, unlike
                        // the update path, which reuses the one it read.
                        SiteListVersion siteListVersion = new SiteListVersion();
                        siteListVersion.setType(siteType);
                        siteListVersion.setVersion(version);

                        // As in the update path, completion is reported once the list is shown,
                        // before the save finishes.
                        SiteManager.instance().saveSiteList(siteType, siteListVersion, data, new SiteFetchSaveCallback(this));
                        notifyLoadDone();
                    }

                    @Override
                    public void onFailure(Call<Result<SiteList>> call, Throwable t) {
                    }

                    class SiteFetchSaveCallback extends a_CommonCallback<Void> {
                        final SiteFetchCallback fetchCallback;

                        SiteFetchSaveCallback(SiteFetchCallback fetchCallback1) {
                            fetchCallback = fetchCallback1;
                        }

                        @Override
                        public void onSuccess(Void result) throws Exception {
                            SiteManager.instance().clearCache();
                            EventBus.getDefault().post(new SyncHomeSiteEvent());
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    }
                }

            });

    }

    /**
     * Both notify methods do nothing while completeListener is null.
     */
    private void notifyLoadFailed() {
        if (completeListener != null) {
            completeListener.onFailure();
        }
    }

    private void notifyLoadDone() {
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }
}
