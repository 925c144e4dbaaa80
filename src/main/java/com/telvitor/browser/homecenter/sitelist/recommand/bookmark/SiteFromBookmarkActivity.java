package com.telvitor.browser.homecenter.sitelist.recommand.bookmark;

import android.os.Bundle;

import com.telvitor.browser.R;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.homecenter.sitelist.common.SiteListActivity;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.callback.a_CommonCallback;
import com.telvitor.browser.manager.e_ThreadManager;

import java.util.List;

/**
 * Lists the sites stored as bookmarks so one can be picked for the home page list.
 */
public class SiteFromBookmarkActivity extends SiteListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.favorite);
        loadBookmarks(new BookmarkSitesCallback(this));
    }

    /**
     * Any exception from reading the bookmarks goes to the callback's onError instead of
     * propagating out of the posted task.
     */
    private void loadBookmarks(final a_CommonCallback<List<Site>> callback) {
        // Whatever thread post_Fun_A uses, onSuccess runs on it, so the adapter update follows
        // that thread's rules.
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(c_BookmarkManager.getInstance().getSites());
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    class BookmarkSitesCallback extends a_CommonCallback<List<Site>> {
        BookmarkSitesCallback(SiteFromBookmarkActivity activity) {

        }

        @Override
        public void onSuccess(final List<Site> sites) throws Exception {
            // The list from the bookmark manager is handed to the adapter as it stands; an empty
            // list shows an empty page.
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
