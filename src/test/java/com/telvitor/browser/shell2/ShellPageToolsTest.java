package com.telvitor.browser.shell2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.EditBookmarkActivity;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.settingcenter.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** What a page offers besides long-press: find, share, favourites, saved pages, video, swipes, tabs, modes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebViewShadow.class)
public class ShellPageToolsTest extends Browse {
    @Before
    public void start() {
        startBrowser();
        go(activity, "example.com");
    }

    private void more(int item) {
        activity.findViewById(R.id.tool_bar_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Menu → item, spaced out: the menu ignores a tap within 600 ms of the last (f_CommonUtils.isTimeOK, kept across tests). */
    private void menu(int item) throws InterruptedException {
        activity.findViewById(R.id.rl_menu).performClick();
        Browse.click(activity.findViewById(item));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findInPageShowsTheMatchCountAndSteps() {
        more(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_page_top).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_text_search_page)).setText("abc");
        assertEquals("1/3", text(R.id.search_page_result_tv));
        click(R.id.search_page_next_layout);
        assertEquals("2/3", text(R.id.search_page_result_tv));
        click(R.id.search_page_prev_layout);
        assertEquals("1/3", text(R.id.search_page_result_tv));
        click(R.id.imagebutton_close_search_page);
        assertFalse(activity.findViewById(R.id.search_page_top).isShown());
        more(2);
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.search_page_top).isShown());
        assertEquals("http://example.com", TabViewManager.instance().getNowURL());
    }

    @Test
    public void shareSendsTitleUrlAndWatermarkedScreenshot() {
        // Robolectric puts public folders outside its external storage; a device keeps DCIM inside it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        more(1);
        assertEquals("Copy link", text(R.id.copy_link));
        click(R.id.kk_share_system);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com"));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.telvitor.browser.fileproviderxingxing/"));
        assertTrue(new File(f_KKStoragerManager.instance().getImageFolderPath(), "share.png").length() > 0);
    }

    @Test
    public void favouriteMenuEditOpensTheEditorWithThePage() {
        more(0);
        click(R.id.btn_edit);
        Intent edit = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://example.com", edit.getStringExtra("url"));
    }

    @Test
    public void favouriteMenuAddsAHomeLogo() throws Exception {
        for (int i = 0; i < 100 && com.telvitor.browser.homecenter.sitelist.SiteManager.instance().loadHomeSitesFromDb().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        more(0);
        click(R.id.btn_add_logo);
        assertTrue(com.telvitor.browser.homecenter.sitelist.SiteManager.instance()
                .isSiteExists(new com.telvitor.browser.kklibrary.bean.Site("", "http://example.com")));
    }

    @Test
    public void savedPageIntentForAMissingFileLeavesTheTab() {
        controller.newIntent(new Intent("com.telvitor.browser.BrowserActivity.load.savedpage")
                .putExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data", "/nonexistent/p.mht"));
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(webView()).getLastLoadDataWithBaseURL());
        assertEquals("http://example.com", TabViewManager.instance().getNowURL());
    }

    @Test
    public void videoGoesFullScreenAndBackLeavesIt() {
        final boolean[] hidden = {false};
        View video = new FrameLayout(activity);
        shadowOf(webView()).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_Layout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(video.getParent() != null);
        click(R.id.video_share);
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.telvitor.browser.video.share.f_VideoShareFSDialog);
        share.findViewById(R.id.video_share_system).performClick();
        assertTrue(Browse.next(null).getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://example.com"));
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(activity.findViewById(R.id.video_Layout).isShown());
        assertEquals("http://example.com", TabViewManager.instance().getNowURL());
    }

    private void touch(int action, float x) {
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
        webView().dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void edgeSwipeGoesBackAndTheFirstTipLeadsToSettings() {
        edgeSwipe();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        click(R.id.tv_bottom_tip_setting);
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING", settings.getAction());
        // The next start (a new process) keeps the tip away.
        controller.pause().stop().destroy();
        a_AppEnv.hasShownSlideGuide = false;
        startBrowser();
        go(activity, "example.com");
        edgeSwipe();
        assertEquals(null, activity.findViewById(R.id.tv_bottom_tip_setting));
    }

    private void edgeSwipe() {
        shadowOf(webView()).setCanGoBack(true);
        touch(MotionEvent.ACTION_DOWN, 2);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_UP, 200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeAwayFromTheEdgeDoesNotNavigateInEdgeMode() {
        shadowOf(webView()).setCanGoBack(true);
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(webView()).getGoBackInvocations());
    }

    @Test
    public void tabsViewOpensOverAWebPage() {
        click(R.id.rl_multiwindow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multi_window_view).getVisibility());
    }

    @Test
    public void noImageModeStopsImagesOnOpenPages() throws Exception {
        menu(R.id.btn_no_img);
        assertFalse(webView().getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void fullScreenHidesTheBarsOnTouchAndItsButtonBringsThemBack() throws Exception {
        menu(R.id.btn_fullscreen);
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.findViewById(R.id.toolbar_top).isShown());
        assertFalse(activity.findViewById(R.id.toolbar_bottom).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.full_screen_btn).getVisibility());
        View button = activity.findViewById(R.id.full_screen_btn);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(0, 0, action, 5, 5, 0);
            button.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.toolbar_top).isShown());
        assertTrue(activity.findViewById(R.id.toolbar_bottom).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.full_screen_btn).getVisibility());
    }

    @Test
    public void leavingIncognitoClearsCookies() throws Exception {
        CookieManager.getInstance().setCookie("http://example.com", "a=b");
        for (int i = 0; i < 2; i++) {
            menu(R.id.btn_incognito_mode);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void albumWindowShowsOnceThenItsButtonInjectsTheAlbumScript() throws Exception {
        File dir = new File(com.telvitor.browser.ppp117e.c_ParseConfig.theParseConfigRootFolder, "kk-albumIns");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "kk-albumIns.js"))) {
            w.write("album()");
        }
        TabViewManager.instance().openUrl("https://www.instagram.com/p/x", 0);
        ((com.telvitor.browser.manager.JSInterfaceManager) shadowOf(webView()).getJavascriptInterface("JSInterfaceManager"))
                .setAlbumAvailable(true);
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suspension_window).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View button = activity.findViewById(R.id.suspension_window_btn);
        assertTrue(button.isShown());
        button.performClick();
        assertEquals("javascript:album()", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void sslErrorCancelledInTheDialogCancelsTheLoad() {
        final boolean[] cancelled = {false};
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(webView()).getWebViewClient().onReceivedSslError(webView(), handler, new android.net.http.SslError(
                android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://example.com/"));
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(com.telvitor.browser.safe.ssl.SSLDialog.class, asked).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
    }

    @Test
    public void locationIsGivenToAPageOnlyAfterTheUserAllows() {
        final Boolean[] allowed = {null};
        shadowOf(webView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/",
                (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(null, allowed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, allowed[0]);
    }

    @Test
    public void sslErrorProceedsWithoutAskingWhenSafetyWarningIsOff() {
        com.telvitor.browser.manager.a_ConfigManager.getInstance().set_SAFETY_WARNING(false);
        final boolean[] proceeded = {false};
        shadowOf(webView()).getWebViewClient().onReceivedSslError(webView(), new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://example.com/"));
        assertTrue(proceeded[0]);
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
