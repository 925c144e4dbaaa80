/*
 * Base screen for site lists: onCreate applies the theme, inflates activity_site_list and wires up
 * the title bar and a SiteListView with a fresh a_SiteAdapter for subclasses to load.
 */
package com.telvitor.browser.homecenter.sitelist.common;

import android.os.Bundle;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;

/**
 * 网址列表的Activity基类
 */
public abstract class SiteListActivity extends WheatBaseActivity {
    protected CommonTitleBar titleBar;
    protected SiteListView siteListView;
    protected a_SiteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.CustomThemeActionBarOverlay);
        setContentView(R.layout.activity_site_list);
        titleBar = (CommonTitleBar) findViewById(R.id.title);

        siteListView = (SiteListView) findViewById(R.id.site_list_view);
        adapter = new a_SiteAdapter(getApplicationContext());
        siteListView.setAdapter(adapter);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }
}
