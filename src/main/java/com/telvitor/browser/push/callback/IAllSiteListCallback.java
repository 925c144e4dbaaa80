package com.telvitor.browser.push.callback;

import com.telvitor.browser.kklibrary.bean.Site;

import java.util.List;

/**
 * Answer of a stored site list load: the sites, none stored, or the failure.
 */
public interface IAllSiteListCallback {
    void onSitesLoaded(List<Site> sites);

    void onSitesEmpty();

    void onError(Exception e);
}
