package com.telvitor.browser.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telvitor.backend.BackendServer;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.ppp133b.HomeSiteApi;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;
import com.telvitor.browser.manager.a_ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** Start of the home-site tests: the back-end stand-in, then the browser. */
final class Home {
    private static BackendServer server;

    static BrowserActivity start() throws Exception {
        seed();
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // the first start caches the server's list (type 0) on the IO thread: wait, so no write outlives the test
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(KKApp.getKKAppContext());
        await(() -> c_SiteInfoApi.getInstance(helper).getSitesByType(0).size() == 5
                && d_SiteListVersionApi.getInstance(helper).getVersionByType(0) != null);
        return a;
    }

    /** The back end. */
    static void seed() throws Exception {
        if (server == null) server = BackendServer.start(0);
        a_RequestAPI.rebase(server.url());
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

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.f2_toast_text)).getText().toString();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
