package com.telvitor.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.homecenter.sitelist.classify.details.ClassifyActivity;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.a_HomeSiteExistException;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.b_OutOfMaxNumberException;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.db.SiteListVersion;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the add jobs rest on: no duplicates, at most 19 slots before "+", lists leave out home sites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class SiteRulesTest {

    @Test
    public void duplicateAndFullAreRefused() throws Exception {
        Browse.backend();
        SiteManager sm = SiteManager.instance();
        refusedAsExisting(new Site("Example again", "http://EXAMPLE.com"));        // same address, written otherwise
        refusedAsExisting(new Site("2", "Other name", "https://other.example/", ""));  // same id
        for (int i = 0; i < 14; i++) sm.addSite(new Site("Site " + i, "https://s" + i + ".example/"), true);
        try {
            sm.addSite(new Site("One more", "https://more.example/"), true);
            fail();
        } catch (b_OutOfMaxNumberException expected) {
        }
        assertEquals(20, Home.homeSites().countSites());
        Home.homeSites().deleteBySiteId("SiteIdAdd");
        assertFalse(sm.addSite(new Site("No slot", "https://noslot.example/"), true));
    }

    private static void refusedAsExisting(Site site) throws Exception {
        try {
            SiteManager.instance().addSite(site, true);
            fail();
        } catch (a_HomeSiteExistException expected) {
        }
    }

    @Test
    public void categoryListLeavesOutHomeSitesAndKeepsItsVersion() throws Exception {
        Browse.backend();
        ListView news = open(4);
        Browse.await(() -> news.getAdapter().getCount() == 2);
        news.getAdapter().getView(0, null, news).findViewById(R.id.tv_add).performClick();   // Wikinews
        d_SiteListVersionApi versions = d_SiteListVersionApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext()));
        assertEquals("1", versions.getVersionByType(4).getVersion());

        ListView again = open(4);   // from the stored list now; the server has nothing newer
        Browse.await(() -> again.getAdapter().getCount() == 1);
        assertEquals("BBC News", ((Site) again.getAdapter().getItem(0)).getSiteName());
        SiteListVersion stored = versions.getVersionByType(4);   // an older list is stored: the newer one replaces it
        stored.setVersion("0");
        versions.updateVersion(stored);
        open(4);
        Browse.await(() -> "1".equals(versions.getVersionByType(4).getVersion()));
        assertEquals(1, a_CustomOpenHelper.getInstance(KKApp.getKKAppContext()).getDao(SiteListVersion.class).queryForEq("type", 4).size());

        assertEquals(0, open(1).getAdapter().getCount());   // types below 2 are no category: nothing opens
    }

    private static ListView open(int type) {
        Intent intent = new Intent(KKApp.getKKAppContext(), ClassifyActivity.class).putExtra("siteType", type);
        return Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get().findViewById(R.id.site_list_view);
    }
}
