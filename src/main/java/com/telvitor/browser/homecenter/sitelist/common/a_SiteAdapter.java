/*
 * Adapts Site entries for SiteListView, showing each one as a RecommendItem.
 */
package com.telvitor.browser.homecenter.sitelist.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.homecenter.sitelist.recommand.RecommendItem;
import com.telvitor.browser.kklibrary.bean.Site;

public class a_SiteAdapter extends b_JZBaseAdapter<Site> {

    public a_SiteAdapter(Context context) {
        super(context);
    }

    @Override
    public View newFileItem(Context context, Site site, ViewGroup parent, int position) {
        return new RecommendItem(context);
    }

    /**
     * The cast relies on newFileItem returning a RecommendItem. Unlike the category adapter, this
     * one passes the position on to bind together with the site.
     */
    @Override
    public void wantUpdateUIS(View view, int reallyPositon, Site site) {
        ((RecommendItem) view).bind(site, reallyPositon);
    }
}
