package com.telvitor.browser.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.telvitor.browser.homecenter.sitelist.classify.details.ClassifyActivity;
import com.telvitor.browser.homecenter.sitelist.recommand.bookmark.SiteFromBookmarkActivity;
import com.telvitor.browser.homecenter.sitelist.recommand.history.SiteFromHistoryActivity;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.homecenter.sitelist.common.a_SiteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** H3: from "+", add a recommended site, a custom one, one of a category, a bookmark and a visited page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class AddSiteTest {

    @Test
    public void addRecommendedCustomCategoryAndBookmarkSites() throws Exception {
        BrowserActivity a = Home.start();
        a.findViewById(R.id.logo_item6).performClick();
        ActivityController<AddMoreSiteActivity> addScreen = Robolectric.buildActivity(AddMoreSiteActivity.class, next()).setup();
        AddMoreSiteActivity add = addScreen.get();
        ListView list = add.findViewById(R.id.site_list_view);
        a_SiteAdapter recommended = (a_SiteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Browse.await(() -> recommended.getCount() == 3);

        recommended.getView(0, null, list).findViewById(R.id.tv_add).performClick();   // Wiktionary
        assertEquals("Added to the home page", Browse.toast());
        assertEquals(2, recommended.getCount());

        list.findViewById(R.id.line_custom_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Gutenberg");
        ((EditText) dialog.findViewById(R.id.et_url)).setText("www.gutenberg.org");
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("http://www.gutenberg.org", Home.homeSites().getAllSites().get(6).getSiteAddr());
        list.findViewById(R.id.line_custom_edit).performClick();   // an address already there is refused
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Example");
        ((EditText) dialog.findViewById(R.id.et_url)).setText("example.com");
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("This site is already on the home page", Browse.toast());

        GridView classify = (GridView) ((LinearLayout) list.findViewById(R.id.foot_content)).getChildAt(0);
        classify.getAdapter().getView(0, null, classify).performClick();
        Intent category = next();
        addScreen.pause();
        assertEquals(2, category.getIntExtra("siteType", -1));
        ActivityController<ClassifyActivity> videoScreen = Robolectric.buildActivity(ClassifyActivity.class, category).setup();
        ClassifyActivity videos = videoScreen.get();
        ListView videoList = videos.findViewById(R.id.site_list_view);
        Browse.await(() -> videoList.getAdapter().getCount() == 2);
        videoList.getAdapter().getView(1, null, videoList).findViewById(R.id.tv_add).performClick();
        assertEquals(1, videoList.getAdapter().getCount());
        videoScreen.pause().stop().destroy();
        addScreen.resume();

        c_BookmarkManager.getInstance().init();
        c_BookmarkManager.getInstance().addBookmark("Wikinews", "https://www.wikinews.org/");
        Browse.await(() -> c_BookmarkManager.getInstance().containsUrl("https://www.wikinews.org/"));
        list.findViewById(R.id.line_custom_from_favorite).performClick();
        addScreen.pause();
        SiteFromBookmarkActivity bookmarks = Robolectric.buildActivity(SiteFromBookmarkActivity.class, next()).setup().get();
        ListView bookmarkList = bookmarks.findViewById(R.id.site_list_view);
        Browse.await(() -> bookmarkList.getAdapter().getCount() > 0);
        bookmarkList.getAdapter().getView(bookmarkList.getAdapter().getCount() - 1, null, bookmarkList).findViewById(R.id.tv_add).performClick();

        d_HistoryManager.instance().addHistory("https://www.wikiversity.org/", "Wikiversity", 0);
        Browse.await(() -> !d_HistoryManager.instance().getListOfSite(100, true).isEmpty());
        list.findViewById(R.id.line_custom_from_history).performClick();
        ListView historyList = Robolectric.buildActivity(SiteFromHistoryActivity.class, next()).setup().get().findViewById(R.id.site_list_view);
        Browse.await(() -> historyList.getAdapter().getCount() == 1);
        historyList.getAdapter().getView(0, null, historyList).findViewById(R.id.tv_add).performClick();

        assertEquals(Arrays.asList("1", "2", "3", "4", "SiteIdMore", "11", "Gutenberg", "22", "Wikinews", "Wikiversity", "SiteIdAdd"), Home.ids());
    }

    private static Intent next() {
        return shadowOf(KKApp.getKKApp()).getNextStartedActivity();
    }
}
