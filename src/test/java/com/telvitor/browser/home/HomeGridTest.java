package com.telvitor.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;
import com.telvitor.browser.manager.TabViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** H4 + H1: the first start seeds the grid from the asset and caches the server list, which the next start shows; tiles open a site, the transit page, the add screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class HomeGridTest {

    @Test
    public void firstStartSeedsAndSyncsThenTilesOpen() throws Exception {
        BrowserActivity a = Home.start();
        assertEquals(Arrays.asList("1", "2", "3", "4", "SiteIdMore", "SiteIdAdd"), Home.ids());
        assertEquals("Wikipedia", ((TextView) a.findViewById(R.id.logo_item1).findViewById(R.id.site_name)).getText().toString());

        // the server's custom list (type 0) is cached with its version, for the next start
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(KKApp.getKKAppContext());
        assertEquals(5, c_SiteInfoApi.getInstance(helper).getSitesByType(0).size());
        assertEquals("3", d_SiteListVersionApi.getInstance(helper).getVersionByType(0).getVersion());

        a.findViewById(R.id.logo_item1).performClick();
        assertEquals("https://www.wikipedia.org/", TabViewManager.instance().getCurrentTab().getUrl());

        a.findViewById(R.id.logo_item5).performClick();
        assertTrue(TabViewManager.instance().getCurrentTab().getUrl().startsWith(a_RequestAPI.my_URL_transit));

        // The "+" tile's picture is a "+" (clear corners) in a colour other than the "more" tile's.
        java.awt.image.BufferedImage add = javax.imageio.ImageIO.read(a.getAssets().open("add.png"));
        java.awt.image.BufferedImage more = javax.imageio.ImageIO.read(a.getAssets().open("more.png"));
        assertEquals(0, add.getRGB(0, 0) >>> 24);
        assertTrue(add.getRGB(24, 24) != more.getRGB(24, 24));
        a.findViewById(R.id.logo_item6).performClick();
        assertEquals(AddMoreSiteActivity.class.getName(),
                shadowOf(KKApp.getKKApp()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextStartShowsTheSyncedServerList() throws Exception {
        Home.start();
        a_CustomOpenHelper helper = a_CustomOpenHelper.getInstance(KKApp.getKKAppContext());
        java.lang.reflect.Field firstRun = KKApp.class.getDeclaredField("isFirstRun");
        firstRun.setAccessible(true);
        firstRun.set(KKApp.getKKApp(), false);

        BrowserActivity again = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertEquals("Project Gutenberg", ((TextView) again.findViewById(R.id.logo_item5).findViewById(R.id.site_name)).getText().toString());
        Browse.await(() -> Home.ids().size() == 7 && c_SiteInfoApi.getInstance(helper).getSitesByType(0).isEmpty());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "SiteIdMore", "SiteIdAdd"), Home.ids());
    }
}
