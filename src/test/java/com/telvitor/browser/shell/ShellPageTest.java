package com.telvitor.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.manager.KKBroadcastReceiver;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.ppp117e.c_ParseConfig;
import com.telvitor.browser.view.SearchSuggestionView;
import com.telvitor.browser.impl.WebViewClientImpl;
import com.telvitor.browser.manager.c_ServiceManager;
import com.telvitor.browser.service.IAdBlockService;
import com.sun.net.httpserver.HttpServer;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import com.telvitor.browser.safe.ssl.SSLDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The page engine and the address bar, from the browser's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellPageTest extends Browse {
    @Before
    public void start() {
        startBrowser();
    }

    @Test
    public void typedAddressOpensInCurrentTab() {
        go(activity, "example.com");
        assertEquals("http://example.com", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.home_frame).getVisibility());
    }

    @Test
    public void backGoesBackWhenThePageHasHistory() {
        go(activity, "example.com");
        shadowOf(webView()).setCanGoBack(true);
        activity.findViewById(R.id.rl_backward).performClick();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
    }

    @Test
    public void backWithoutHistoryReturnsHome() {
        go(activity, "example.com");
        activity.findViewById(R.id.rl_backward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(webView()).getGoBackInvocations());
        assertTrue(TabViewManager.instance().isHomeShowing());
    }

    @Test
    public void finishedPageIsKeptInHistory() throws Exception {
        go(activity, "example.com");
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "http://example.com/");
        await(() -> {
            for (Site site : d_HistoryManager.instance().getListOfSite(10, true)) {
                if ("http://example.com/".equals(site.getSiteAddr())) return true;
            }
            return false;
        }, 2000);
    }

    @Test
    public void addFavouriteFromTheMoreMenuBookmarksThePage() throws Exception {
        go(activity, "example.com");
        activity.findViewById(R.id.tool_bar_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.btn_add_fav).performClick();
        await(() -> c_BookmarkManager.getInstance().containsUrl("http://example.com"), 2000);
    }

    @Test
    public void sslErrorAsksAndProceedsOnContinue() {
        go(activity, "example.com");
        final boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        shadowOf(webView()).getWebViewClient().onReceivedSslError(webView(), handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://example.com/"));
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SSLDialog.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildActivity(SSLDialog.class, asked).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(proceeded[0]);
    }

    @Test
    public void fileInputGetsThePickedFile() {
        go(activity, "example.com");
        final Uri[][] got = {null};
        boolean shown = shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{""}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        assertTrue(shown);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, picker.requestCode);
        Uri file = Uri.parse("content://files/a.txt");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertNotNull(got[0]);
        assertEquals(file, got[0][0]);
    }

    @Test
    public void bootPostsQuickSearchNotificationThatOpensSearch() {
        a_ConfigManager.getInstance().Set_ENABLE_QUICK_SEARCH(true);
        new KKBroadcastReceiver().onReceive(activity.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        android.app.NotificationManager nm = activity.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("search", open.getAction());
        controller.newIntent(open);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_frame).getVisibility());
    }

    /** A site script of the parse-config folder: js, injected into example.com pages at the given timing. */
    private static void siteScript(String name, String timing, String js) throws Exception {
        File dir = new File(c_ParseConfig.theParseConfigRootFolder, name);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name + ".json"))) {
            w.write("{\"kk-injectList\":{\"extName\":\"" + name + "\",\"host\":\"example.com\",\"hook\":\"a.js\",\"injectTiming\":\"" + timing + "\"}}");
        }
        try (FileWriter w = new FileWriter(new File(dir, "a.js"))) {
            w.write(js);
        }
    }

    @Test
    public void siteScriptIsInjectedIntoItsHostOnNavigation() throws Exception {
        siteScript("kk-test", "4", "marker()");
        siteScript("kk-shown", "2", "shown()");
        b_JavaScriptManager.initKKInjectListFromRootAllJsonFiles();
        go(activity, "example.com");
        shadowOf(webView()).getWebViewClient().doUpdateVisitedHistory(webView(), "http://example.com/", false);
        await(() -> "javascript:marker()".equals(shadowOf(webView()).getLastEvaluatedJavascript()), 2000);
        // Timing 2: the page's tab is shown again (the tabs view picks it).
        TabViewManager.instance().selectTabAt(0, false);
        await(() -> "javascript:shown()".equals(shadowOf(webView()).getLastEvaluatedJavascript()), 2000);
    }

    @Test
    public void onlineSuggestionOpensItsSearch() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "[\"wea\",[\"weather today\"]]".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            SearchSuggestionView.suggestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/?q=";
            activity.findViewById(R.id.rl_search).performClick();
            ((EditText) activity.findViewById(R.id.edit_text)).setText("wea");
            final View[] row = {null};
            View root = activity.getWindow().getDecorView();
            await(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                return (row[0] = findText(root, "weather today")) != null;
            }, 2000);
            row[0].performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("weather+today"));
        } finally {
            server.stop(0);
        }
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void blockedAdsAreCountedOncePerLoadNotOnReload() {
        final IAdBlockService blocker = new IAdBlockService.Stub() {
            public boolean shouldBlockRequest(String url, String page) { return url.contains("/ads/"); }
            public String getFilteredUrl(String url) { return ""; }
            public void updateRuleFile(String url) {}
            public void gotoExit() {}
        };
        WebViewClientImpl client = new WebViewClientImpl(activity, new c_ServiceManager() {
            @Override
            public IAdBlockService getIAdBlockService() { return blocker; }
        }, null);
        a_ConfigManager.getInstance().Set_ENABLE_AD_BLOCK(true);
        go(activity, "example.com");
        assertNotNull(client.shouldInterceptRequest(webView(), "http://example.com/ads/a.js"));
        assertEquals(null, client.shouldInterceptRequest(webView(), "http://example.com/page.js"));
        client.onPageFinished(webView(), "http://example.com/", 1, 0);
        client.setIsCanIncreaseAdBlockedNum(false);
        client.shouldInterceptRequest(webView(), "http://example.com/ads/b.js");
        client.onPageFinished(webView(), "http://example.com/", 1, 0);
        assertEquals(1, a_ConfigManager.getInstance().get_Ad_Blocked_Count());
    }
}
