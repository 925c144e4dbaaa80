/*
 * Lists the sites of one category. It reads the "siteType" extra sent by a category tile, titles
 * the screen from that type and loads that type's sites into the list. While open, it removes an
 * entry whenever a SyncSiteItemHideEvent arrives. EventBus registration happens only after the
 * list view is found and loading has started, and onDestroy unregisters it.
 */
package com.telvitor.browser.homecenter.sitelist.classify.details;

import android.content.Intent;
import android.os.Bundle;

import com.telvitor.browser.R;
import com.telvitor.browser.homecenter.sitelist.common.SiteListActivity;
import com.telvitor.browser.homecenter.sitelist.common.SiteListView;
import com.telvitor.browser.homecenter.sitelist.common.a_SiteAdapter;
import com.telvitor.browser.kklibrary.bean.events.SyncSiteItemHideEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 某个分类站点的详情列表页面
 */
public class ClassifyActivity extends SiteListActivity {

    private int siteType;
    private SiteListView siteListView2;
    private int[] titleR = { R.string.navigate_title_video,
        R.string.navigate_title_social, R.string.navigate_title_news,
        R.string.navigate_title_games, R.string.navigate_title_sports,
        R.string.navigate_title_music, R.string.navigate_title_shop,
        R.string.navigate_title_life };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int siteTypeExtra = intent.getIntExtra("siteType", -1);

        // Rejects a missing extra (-1) and any type outside 2 to 9.
        if ((siteTypeExtra - 2) >= titleR.length || siteTypeExtra < 2) {
            // Returning here leaves the base layout on screen with no title and no sites, and
            // skips EventBus registration.
            return;
        }

        siteType = siteTypeExtra;
        // For example, siteType 4 gives titleR[2], the news title. Activity.setTitle(int) resolves
        // the string and passes it to the overridden setTitle(CharSequence), which writes it to
        // the title bar.
        setTitle(titleR[siteType - 2]);
        siteListView2 = (SiteListView) findViewById(R.id.site_list_view);
        // The view has the same id as the base class's siteListView, so this replaces the adapter
        // installed there. loadSites picks up whichever a_SiteAdapter is attached when it is
        // called.
        siteListView2.setAdapter(new a_SiteAdapter(getApplicationContext()));
        siteListView2.loadSites(siteType);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSiteItemHide(SyncSiteItemHideEvent event) {
        // Runs on the main thread. The event's position goes straight to the adapter's
        // removeFromList.
        siteListView2.removeSite(event.getPosition());
    }
}
