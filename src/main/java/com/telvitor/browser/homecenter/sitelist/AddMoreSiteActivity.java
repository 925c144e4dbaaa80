package com.telvitor.browser.homecenter.sitelist;

import android.os.Bundle;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.homecenter.sitelist.recommand.RecommendView;
import com.telvitor.browser.kklibrary.bean.SiteListType;
import com.telvitor.browser.kklibrary.bean.events.SyncSiteItemHideEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adding a site to the home page: custom name and address, from bookmarks or history (header
 * rows), the recommended list, and the categories below it.
 */
public class AddMoreSiteActivity extends WheatBaseActivity {
    private RecommendView recommendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.CustomThemeActionBarOverlay);
        setContentView(R.layout.activity_add_more_site);
        ((CommonTitleBar) findViewById(R.id.title)).setTitle(R.string.l1_view_title);
        recommendView = (RecommendView) findViewById(R.id.site_list_view);
        recommendView.loadSites(SiteListType.TYPE_RECOMMAND);
    }

    // Registered only while in front, so rows hidden in a category list on top stay in this one.
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSiteItemHide(SyncSiteItemHideEvent event) {
        recommendView.removeSite(event.getPosition());
    }
}
