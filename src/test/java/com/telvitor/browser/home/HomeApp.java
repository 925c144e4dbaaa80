package com.telvitor.browser.home;

import static com.telvitor.browser.Browse.unset;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.ppp133b.HomeSiteApi;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;

/** KKApp with the database singletons of an earlier test dropped first (Robolectric keeps statics, not databases). */
public class HomeApp extends KKApp {
    @Override
    public void onCreate() {
        unset("mSelfNow", a_CustomOpenHelper.class);
        unset("instance", HomeSiteApi.class, c_SiteInfoApi.class);
        unset("mSelfNow", d_SiteListVersionApi.class);
        unset("mSiteManager", SiteManager.class);
        super.onCreate();
    }
}
