/*
 * Fills the inherited site list with the sites that d_HistoryManager returns. onCreate sets the
 * title and then starts loadHistory. loadHistory runs the query through e_ThreadManager.post_Fun_A
 * and hands either the list or the exception to HistorySitesCallback. onSuccess posts the adapter
 * change through e_ThreadManager.post_Fun_C, and onError does nothing.
 */
package com.telvitor.browser.homecenter.sitelist.recommand.history;

import android.os.Bundle;

import com.telvitor.browser.R;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.homecenter.sitelist.common.SiteListActivity;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.callback.a_CommonCallback;
import com.telvitor.browser.manager.e_ThreadManager;

import java.util.List;

public class SiteFromHistoryActivity extends SiteListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.history);
        loadHistory(new HistorySitesCallback(this));
    }

    private void loadHistory(final a_CommonCallback<List<Site>> callback) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                try {
                    // The arguments 100 and true are passed straight to the history manager, and
                    // its list goes to onSuccess without any filtering.
                    callback.onSuccess(d_HistoryManager.instance().getListOfSite(100, true));
                } catch (Exception e) {
                    // This also catches anything thrown by onSuccess itself, which declares throws
                    // Exception. Because onError is empty, a failure leaves the page with whatever
                    // the adapter already shows.
                    callback.onError(e);
                }
            }
        });
    }

    class HistorySitesCallback extends a_CommonCallback<List<Site>> {
        /**
         * The activity argument is ignored; the inner class reaches the inherited adapter through
         * its enclosing instance.
         */
        HistorySitesCallback(SiteFromHistoryActivity activity) {

        }

        @Override
        public void onSuccess(final List<Site> sites) throws Exception {
            // the adapter is changed on the UI thread, not on the IO thread that loaded the list
            e_ThreadManager.post_Fun_C(new Runnable() {
                public void run() {
                    adapter.changeListTo(sites);
                }
            });
        }

        @Override
        public void onError(Exception e) {

        }
    }
}
