package com.telvitor.browser.shell3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.z_SearchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.CountDownLatch;

/** Search engine choice, often-visited list, quick input, saved tabs and the locale flag, from the browser's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellSearchToolsTest {

    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @After
    public void end() throws Exception {
        controller.pause().stop().destroy();
        a_ConfigManager.getInstance().Set_ENABLE_SAVE_TAB(false);
        // Lets the shared IO thread finish this app's work before the next test resets the databases.
        CountDownLatch drained = new CountDownLatch(1);
        e_ThreadManager.get_tmp_IOHandler().post(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
    }

    private String lastUrl() {
        return shadowOf((WebView) TabViewManager.instance().getCurrentTab().getContentView().getWebView().getView()).getLastLoadedUrl();
    }

    private void typeAndGo(String text) {
        activity.findViewById(R.id.rl_search).performClick();
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        activity.findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenEngineIsStoredAndSearchesAgain() throws Exception {
        Browse.await(() -> !a_ConfigManager.getInstance().GET_search_engine_last_list().isEmpty(), 2000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        typeAndGo("weather");
        activity.findViewById(R.id.search_engine_icons).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, a_ConfigManager.getInstance().Get_Search_Engine_Index());
        assertTrue(a_ConfigManager.getInstance().GET_search_engine_modified());
        assertEquals("http://cn.bing.com/search?q=weather", lastUrl());
        ImageView icon = activity.findViewById(R.id.search_engine_icons);
        assertEquals(z_SearchUtils.getEndineIcon_BySearchEngineName("Bing"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // An engine with no bundled icon, stored by the start-up task on the IO thread: the refresh leaves that thread alive.
        a_ConfigManager.getInstance().SET_search_engine_last_list("{\"dataList\":[{\"engineName\":\"Qwant\","
                + "\"enginePic\":\"http://127.0.0.1:9/q.png\",\"engineKeyWord\":\"q\",\"url\":\"https://www.qwant.com/?\"}]}");
        CountDownLatch alive = new CountDownLatch(1);
        e_ThreadManager.get_tmp_IOHandler().post(() -> a_ConfigManager.getInstance().Set_Search_Engine(0, true));
        e_ThreadManager.get_tmp_IOHandler().post(alive::countDown);
        assertTrue(alive.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_frame).getVisibility());
    }

    @Test
    public void oftenVisitedListIsShownAndClearedAll() throws Exception {
        typeAndGo("example.com");
        WebView web = (WebView) TabViewManager.instance().getCurrentTab().getContentView().getWebView().getView();
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        Thread.sleep(200);
        activity.findViewById(R.id.rl_search).performClick();
        ListView often = activity.findViewById(R.id.often_history_listview);
        Browse.await(() -> often.getAdapter() != null && often.getAdapter().getCount() == 1, 2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clear).getVisibility());
        activity.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();
        Browse.await(() -> often.getAdapter().getCount() == 0, 2000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_clear).getVisibility());
    }

    @Test
    public void quickInputBarInsertsIntoTheBox() {
        activity.findViewById(R.id.rl_search).performClick();
        activity.findViewById(R.id.www).performClick();
        activity.findViewById(R.id.com).performClick();
        activity.findViewById(R.id.slash).performClick();
        assertEquals("www.com/", ((EditText) activity.findViewById(R.id.edit_text)).getText().toString());
    }

    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    @Test
    public void savedTabsComeBackOnNextLaunch() {
        a_ConfigManager.getInstance().Set_ENABLE_SAVE_TAB(true);
        typeAndGo("example.com");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        restart();
        assertEquals("http://example.com", TabViewManager.instance().getCurrentTab().getUrl());
    }

    @Test
    public void tabsAreNotRestoredInIncognito() {
        a_ConfigManager.getInstance().Set_ENABLE_SAVE_TAB(true);
        typeAndGo("example.com");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.rl_menu).performClick();
        activity.findViewById(R.id.btn_incognito_mode).performClick();
        ShadowLooper.idleMainLooper();
        restart();
        assertTrue(TabViewManager.instance().isHomeShowing());
        assertEquals(1, TabViewManager.instance().getTabCount());
    }

    @Test
    public void localeChangeSetsRestartFlagAndStartClearsIt() {
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(a_ConfigManager.getInstance().Get_isLanChangedRestart());
        restart();
        assertFalse(a_ConfigManager.getInstance().Get_isLanChangedRestart());
    }
}
