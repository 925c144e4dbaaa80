package com.telvitor.browser.shell2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.downcenter.DownloadService;
import com.telvitor.browser.manager.TabViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Long-press menus on a page's links and images, from the browser's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebViewShadow.class)
public class ShellLongPressTest extends Browse {
    @Before
    public void start() {
        startBrowser();
        go(activity, "example.com");
    }

    /** Long-presses the page on what the hit test reports and returns the menu it shows. */
    private PopupWindow longPress(int type, String extra, String href, String hrefText) {
        PageWebViewShadow.href = href;
        PageWebViewShadow.hrefText = hrefText;
        shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // Chromium's view delegate hands a long press to the view's long-click listener.
        shadowOf(webView()).getOnLongClickListener().onLongClick(webView());
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private void choose(PopupWindow menu, int item) {
        menu.getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void linkMenuOpensTheLinkInABackgroundTab() {
        PopupWindow menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/a", "http://example.com/a", "A");
        assertTrue(menu.isShowing());
        choose(menu, R.id.item_open_back_ll);
        assertFalse(menu.isShowing());
        assertEquals(2, TabViewManager.instance().getTabCount());
        assertEquals("http://example.com", TabViewManager.instance().getNowURL());
        assertEquals("http://example.com/a", TabViewManager.instance().getTabAt(0).getUrl());
    }

    @Test
    public void linkMenuCopiesTheLinkTextTheFocusNodeGives() {
        choose(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/a", "http://example.com/a", "Read more"),
                R.id.item_copy_link_text_ll);
        assertEquals("Read more", clipboard());
    }

    @Test
    public void imageMenuDownloadsTheImageThroughTheDownloadService() {
        choose(longPress(WebView.HitTestResult.IMAGE_TYPE, "http://example.com/i.jpg", null, null), R.id.item_download_img_ll);
        Intent started;
        do {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!started.hasExtra("DownloadInfo"));
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("image", started.getStringExtra("type"));
    }

    @Test
    public void imageMenuViewsTheImageInTheTab() {
        choose(longPress(WebView.HitTestResult.IMAGE_TYPE, "http://example.com/i.jpg", null, null), R.id.item_view_img_ll);
        assertEquals("http://example.com/i.jpg", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void imageMenuSharesThroughTheShareDialog() {
        choose(longPress(WebView.HitTestResult.IMAGE_TYPE, "http://example.com/i.jpg", null, null), R.id.item_share_img_ll);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.telvitor.browser.video.share.b_CustomShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void linkedImageMenuOpensTheLinkInANewTabAndCopiesIt() {
        PopupWindow menu = longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://example.com/i.jpg", "http://example.com/b", " \n");
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.item_copy_link_text_ll).getVisibility());
        choose(menu, R.id.item_copy_link_ll);
        assertEquals("http://example.com/b", clipboard());
        choose(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://example.com/i.jpg", "http://example.com/b", "Dog gallery"),
                R.id.item_copy_link_text_ll);
        assertEquals("Dog gallery", clipboard());
        choose(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://example.com/i.jpg", "http://example.com/b", "B"),
                R.id.item_open_new_ll);
        assertEquals(2, TabViewManager.instance().getTabCount());
        assertEquals("http://example.com/b", TabViewManager.instance().getNowURL());
    }

    @Test
    public void savePageKeepsAnArchiveThatOpensOffline() {
        PopupWindow menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/a", "http://example.com/a", "A");
        PageWebViewShadow.pagesFinish = true;
        try {
            choose(menu, R.id.item_save_page_ll);
        } finally {
            PageWebViewShadow.pagesFinish = false;
        }
        java.util.List<com.telvitor.browser.downcenter.savedpage.b_SavedPageNode> saved =
                com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil.updateCountWebpageFun(activity);
        assertEquals(1, saved.size());
        controller.newIntent(new Intent("com.telvitor.browser.BrowserActivity.load.savedpage")
                .putExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data", saved.get(0).file.getPath()));
        ShadowLooper.idleMainLooper();
        assertEquals("archive:http://example.com", shadowOf(webView()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void plainTextShowsNoMenu() {
        assertNull(longPress(WebView.HitTestResult.UNKNOWN_TYPE, null, null, null));
    }
}
