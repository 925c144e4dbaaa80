/*
 * Forwards history reads and writes to a_HistoryDbHelper through a lazily created singleton, which
 * only works after init has supplied a Context. Most operations are posted to
 * e_ThreadManager.post_Fun_A, so their results arrive through callbacks on that worker thread and
 * their writes finish after the call returns. After each write or delete, every registered
 * h_IHistoryObserver is told an integer change code. Browsing-history changes also rebuild a JSON
 * snapshot of up to 2000 entries and hand it to NativeManager. Until init runs, the helper field
 * is null and most methods return empty or default results or skip their work.
 */
package com.telvitor.browser.history;

import android.content.Context;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.interfaces.n_IHistoryCallback;
import com.telvitor.browser.jni.NativeManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.ppp135c.g_Util;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.business.search.view.a_IOftenHistorySearchCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class d_HistoryManager {
    private static d_HistoryManager mHistoryManager;
    private a_HistoryDbHelper mHistoryDbHelper;
    /**
     * Copy-on-write, so observers can be added or removed from any thread while the worker thread
     * iterates this list in gotoDataChangeNotify.
     */
    private List<h_IHistoryObserver> listIHistoryObserver = new CopyOnWriteArrayList<>();

    private d_HistoryManager() {
    }

    public static d_HistoryManager instance() {
        if (mHistoryManager == null) {
            synchronized (d_HistoryManager.class) {
                if (mHistoryManager == null) {
                    mHistoryManager = new d_HistoryManager();
                }
            }
        }
        return mHistoryManager;
    }

    /**
     * Must run before the other methods. It creates and initializes the helper, then queues the
     * first native snapshot rebuild; without it mHistoryDbHelper stays null.
     */
    public void init(Context context) {
        mHistoryDbHelper = a_HistoryDbHelper.instance();
        mHistoryDbHelper.gotoInit(context);
        presetListOfHistorySiteToAddressSiteTip();
    }

    public void gotoAdd(h_IHistoryObserver mIHistoryObserver) {
        listIHistoryObserver.add(mIHistoryObserver);
    }

    public void gotoRemove(h_IHistoryObserver mIHistoryObserver) {
        listIHistoryObserver.remove(mIHistoryObserver);
    }

    /**
     * Every caller invokes this from inside a posted runnable, so observers are called on the
     * worker thread and only after the database change has finished.
     */
    private void gotoDataChangeNotify(int type) {
        for (h_IHistoryObserver mIHistoryObserver : listIHistoryObserver) {
            mIHistoryObserver.DataChangeNotify(type);
        }
    }

    /**
     * If init has not run, the runnable does nothing and the callback is never called, so callers
     * must not wait on it.
     */
    public void queryAddressVisitedHistoryAsync(final int num, final n_IHistoryCallback callback) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    List<b_HistoryInfo> list = mHistoryDbHelper.queryAddressVisitedHistoryAsync(num);
                    if (callback != null) {
                        callback.onHistoryResult(list);
                    }
                }
            }
        });
    }


    /**
     * Runs synchronously on the calling thread. Each row becomes a Site whose icon path is
     * filesDir + "/icon/" + the host returned by ak_UrlUtils.gotoGetHost; a host value h gives
     * ".../icon/h". The boolean is passed unchanged as the helper's second argument. Returns an
     * empty list when uninitialized or when there are no rows.
     */
    public List<Site> getListOfSite(int num, boolean isDesc) {
        List<Site> siteList = new ArrayList<>();
        if (mHistoryDbHelper != null) {
            List<b_HistoryInfo> listHistory = mHistoryDbHelper.queryHistoryAsync(num, isDesc);
            if (!g_Util.isNullOrSizeZero(listHistory)) {
                for (int i = 0; i < listHistory.size(); i++) {
                    b_HistoryInfo mHistoryInfo = listHistory.get(i);
                    Site site = new Site(mHistoryInfo.tmp_title, mHistoryInfo.tmp_url, String.format("%s/%s/%s", KKApp.getKKAppContext().getFilesDir().toString(), "icon", ak_UrlUtils.gotoGetHost(mHistoryInfo.tmp_url)));
                    siteList.add(site);
                }
            }

        }
        return siteList;
    }

    /**
     * Same as queryHistoryAsync with the last flag set to true.
     */
    public void gotoQueryHistoryAsync(final int num, n_IHistoryCallback callback) {

        queryHistoryAsync(num, callback, true);

    }

    public void queryHistoryAsync(final int num, final n_IHistoryCallback callback, final boolean isGroupByUrl) {

        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    List<b_HistoryInfo> list = mHistoryDbHelper.queryHistoryAsync(num, isGroupByUrl);
                    if (callback != null) {
                        callback.onHistoryResult(list);
                    }
                }
            }
        });

    }

    /**
     * Any exception thrown by the query or by the callback is swallowed, and in that case the
     * callback may never receive a list.
     */
    public void Often_queryOftenHistoryAllAsync(final int num, final a_IOftenHistorySearchCallback callback) {

        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mHistoryDbHelper != null) {
                        List<e_HistoryOftenInfo> list = mHistoryDbHelper.Often_queryOftenHistoryAllAsync(num);
                        if (callback != null) {
                            callback.onOftenHistoryResult(list);
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

    }

    public void addHistory(final String url, final String title, final int src) {
        // Privacy mode is read on the calling thread at call time. When it is on, nothing is
        // queued, so no row is written and no observer is notified.
        final boolean isPrivacyMode = a_ConfigManager.getInstance().Get_PrivacyMode();
        if (!isPrivacyMode) {

            e_ThreadManager.post_Fun_A(new Runnable() {
                @Override
                public void run() {
                    if (mHistoryDbHelper != null) {
                        mHistoryDbHelper.addHistory(url, title, src);
                        // Browsing-history writes notify with code 24.
                        gotoDataChangeNotify(24);
                    }
                }
            });

        }

    }

    public void Often_addOftenHistorys(final String url, final String title) {
        final boolean isPrivacyMode = a_ConfigManager.getInstance().Get_PrivacyMode();
        // Same privacy gate as addHistory; often-history changes notify with code 25 instead of
        // 24.
        if (!isPrivacyMode) {

            e_ThreadManager.post_Fun_A(new Runnable() {
                @Override
                public void run() {
                    if (mHistoryDbHelper != null) {
                        mHistoryDbHelper.Often_addOftenHistorys(url, title);
                        gotoDataChangeNotify(25);
                    }
                }
            });

        }

    }

    /**
     * Synchronous. Returns the url itself only when init has not run; otherwise it returns
     * whatever the helper returns.
     */
    public String getTitleByUrl(String url) {
        if (mHistoryDbHelper != null) {
            return mHistoryDbHelper.getTitleByUrl(url);
        }
        return url;
    }


    public void deleteHistoryByUrlList(final List<String> list) {
        e_ThreadManager.post_Fun_A(new Runnable() {

            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    mHistoryDbHelper.deleteHistoryByUrlList(list);
                    gotoDataChangeNotify(24);
                    // Rebuilding after the delete keeps removed URLs out of the native snapshot.
                    // The rebuild queues a further worker task instead of running inline.
                    presetListOfHistorySiteToAddressSiteTip();
                }
            }
        });

    }

    public void deleteAllHistory() {
        e_ThreadManager.post_Fun_A(new Runnable() {

            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    mHistoryDbHelper.deleteAllHistory();
                    gotoDataChangeNotify(24);
                    presetListOfHistorySiteToAddressSiteTip();
                }
            }
        });

    }

    /**
     * Unlike the browsing-history deletes, this does not rebuild the native snapshot.
     */
    public void deleteAllOftenHistory() {
        e_ThreadManager.post_Fun_A(new Runnable() {

            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    mHistoryDbHelper.deleteAllOftenHistory();
                    gotoDataChangeNotify(25);
                }
            }
        });

    }

    public void deleteAllHistory2() {
        e_ThreadManager.post_Fun_A(new Runnable() {

            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    mHistoryDbHelper.deleteAllHistory2();
                    gotoDataChangeNotify(24);
                    presetListOfHistorySiteToAddressSiteTip();
                }
            }
        });

    }


    public void addSearchHistory(final String content) {
        //private模式下不记录历史
        boolean isPrivacyMode = a_ConfigManager.getInstance().Get_PrivacyMode();
        if (!isPrivacyMode) {
            e_ThreadManager.post_Fun_A(new Runnable() {
                @Override
                public void run() {
                    if (mHistoryDbHelper != null) {
                        mHistoryDbHelper.addSearchHistory(content);
                        // Search-history changes use the same code 24 as browsing history, so
                        // observers cannot tell them apart by code.
                        gotoDataChangeNotify(24);
                    }
                }
            });
        }

    }

    public void deleteAllSearchHistory() {
        e_ThreadManager.post_Fun_A(new Runnable() {


            @Override
            public void run() {
                if (mHistoryDbHelper != null) {
                    mHistoryDbHelper.deleteAllSearchHistory();
                    // No native snapshot rebuild follows this delete.
                    gotoDataChangeNotify(24);
                }
            }
        });

    }

    public void gotoCloseDatabase() {
        e_ThreadManager.post_Fun_A(new Runnable() {


            @Override
            public void run() {
                mHistoryDbHelper.gotoCloseDatabase();
            }
        });

    }


    /**
     * Queries up to 2000 entries with the flag set to true and turns each into {id, url, title,
     * src, ts}, where ts is epoch milliseconds. The resulting array string goes to
     * NativeManager.initNativeQueryData2 with first argument 1. It runs asynchronously, so the
     * native data changes some time after the triggering call.
     */
    private void presetListOfHistorySiteToAddressSiteTip() {
        queryHistoryAsync(2000, new n_IHistoryCallback() {
            @Override
            public void onHistoryResult(List<b_HistoryInfo> list) {
                JSONArray jsView = new JSONArray();
                if (null != list) {
                    for (b_HistoryInfo w : list) {
                        JSONObject jsitem = new JSONObject();

                        Date date;
                        long tm = 0;
                        try {
                            // A tmp_ts that does not parse as yyyy-MM-dd HH:mm:ss leaves ts at 0;
                            // the entry is kept, not dropped.
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(w.tmp_ts);
                            tm = date.getTime();
                        } catch (Exception e) {
                        }

                        try {
                            jsitem.put("id", w.tmp_id);
                            jsitem.put("url", w.tmp_url);
                            jsitem.put("title", w.tmp_title);
                            jsitem.put("src", w.tmp_src);
                            jsitem.put("ts", tm);

                            // If any put throws, this entry is left out of the array while the
                            // rest continue.
                            jsView.put(jsitem);
                        } catch (Exception e) {
                        }
                    }

                    // Reached only for a non-null list; an empty list still sends "[]".
                    NativeManager.initNativeQueryData2(1, jsView.toString());
                }
            }
        }, true);
    }


    /**
     * Unlike the other writes, this runs synchronously on the caller's thread and notifies no
     * observer.
     */
    public void deleteHistory_often_ByCountSmall(long tmpCount) {
        mHistoryDbHelper.deleteHistory_often_ByCount(tmpCount);
    }

    /**
     * Synchronous as well, with no observer notification.
     */
    public void updateHistory_often_ByCountsEqCount() {
        mHistoryDbHelper.updateHistory_often_ByCounts();
    }

}
