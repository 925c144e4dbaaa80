package com.telvitor.browser.home;

import static com.telvitor.browser.Browse.await;

import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.ppp133b.HomeSiteApi;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Start of the home-site tests: the back-end stand-in, then the browser. */
final class Home {
    static BrowserActivity start() throws Exception {
        Browse.backend();
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // the first start caches the server's list (type 0) on the IO thread: wait, so no write outlives the test
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(KKApp.getKKAppContext());
        await(() -> c_SiteInfoApi.getInstance(helper).getSitesByType(0).size() == 5
                && d_SiteListVersionApi.getInstance(helper).getVersionByType(0) != null);
        return a;
    }

    static HomeSiteApi homeSites() throws Exception {
        return HomeSiteApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext()));
    }

    /** siteId (or name when it has none) of each home site, in order. */
    static List<String> ids() throws Exception {
        List<String> ids = new ArrayList<>();
        for (HomeSite s : homeSites().getAllSites()) ids.add(s.getSiteId() != null ? s.getSiteId() : s.getSiteName());
        return ids;
    }
}
