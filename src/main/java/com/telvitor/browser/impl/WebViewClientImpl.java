package com.telvitor.browser.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.interfaces.s_IProgressCallback;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.manager.c_ServiceManager;
import com.telvitor.browser.service.IAdBlockService;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.video.b_IPlay;
import com.telvitor.browser.video.c_VideoItem;
import com.telvitor.browser.video.d_VideoManager;
import com.telvitor.browser.ytbdownload.YtbVideoActivity;

import java.io.ByteArrayInputStream;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the tabs' web views report: progress to the address bar, history, site scripts at the
 * four inject timings, ad blocking through AdBlockService (blocked requests are counted per page),
 * and non-web schemes handed to other apps. Also the page JavaScript object "video".
 */
public class WebViewClientImpl implements ao_IWebViewClientDelegate {

    public interface webViewClientInterface01 {
        void dismissIfShown();
        void onDetach();
    }

    private Activity activity;
    private c_ServiceManager serviceManager;
    private s_IProgressCallback progressCallback;
    private webViewClientInterface01 pageListener;
    private volatile boolean isCanIncreaseAdBlockedNum = true;
    private volatile String pageUrl = "";
    private final AtomicInteger blockedNum = new AtomicInteger();
    private final View ytbButton;

    public WebViewClientImpl(Activity activity, c_ServiceManager serviceManager, s_IProgressCallback progressCallback) {
        this.activity = activity;
        this.serviceManager = serviceManager;
        this.progressCallback = progressCallback;
        ytbButton = activity.findViewById(R.id.ytb_float_btn);
        if (ytbButton != null) {
            ytbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_TabView tab = TabViewManager.instance().getCurrentTab();
                    if (tab != null) {
                        WebViewClientImpl.this.activity.startActivity(new Intent(WebViewClientImpl.this.activity,
                                YtbVideoActivity.class).putExtra("youtube_url", tab.getUrl()));
                    }
                }
            });
        }
    }

    /** The page's call video.play(url, title): the in-app player, after the mobile-data prompt when it is needed. */
    @JavascriptInterface
    public void play(String url, String title) {
        final c_VideoItem item = new c_VideoItem();
        item.url = url;
        item.title = title;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final d_VideoManager manager = d_VideoManager.getInstance();
                if (manager.needsMobileConfirm(activity)) {
                    manager.showMobileDialog(activity, new b_IPlay() {
                        @Override
                        public void onConfirm() {
                            manager.playItem(item, activity);
                        }
                    });
                } else {
                    manager.playItem(item, activity);
                }
            }
        });
    }

    /** The video-download button (plug-in setting on) floats over YouTube watch pages of the current tab. */
    private void showYtbButton(String url, int tabId) {
        if (ytbButton != null && tabId == TabViewManager.instance().getCurrentTabId()) {
            String host = ak_UrlUtils.gotoGetHost(url);
            boolean watch = host != null && host.endsWith("youtube.com") && url.contains("/watch");
            ytbButton.setVisibility(watch && a_ConfigManager.getInstance().is_PlugVideoDownload() ? View.VISIBLE : View.GONE);
        }
    }

    /** The find-in-page bar, closed when a page starts or another tab is shown. */
    public void setWebViewClientInterface01(webViewClientInterface01 listener) {
        this.pageListener = listener;
    }

    /** false while a page reloads, so its ads are not counted twice. */
    public void setIsCanIncreaseAdBlockedNum(boolean can) {
        isCanIncreaseAdBlockedNum = can;
    }

    private boolean isHome(int tabId) {
        d_TabView tab = TabViewManager.instance().getTabById(tabId);
        return tab != null && tab.isHomePage();
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        isCanIncreaseAdBlockedNum = true;
        String lower = url == null ? "" : url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:")) {
            return false;
        }
        try {
            Intent intent = lower.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (URISyntaxException | RuntimeException e) {
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        IAdBlockService service = serviceManager == null ? null : serviceManager.getIAdBlockService();
        if (service == null || !a_ConfigManager.getInstance().is_EnableAdBlock()) {
            return null;
        }
        try {
            if (service.shouldBlockRequest(url, pageUrl)) {
                if (isCanIncreaseAdBlockedNum) {
                    blockedNum.incrementAndGet();
                }
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, int tabId) {
        pageUrl = url;
        if (pageListener != null && tabId == TabViewManager.instance().getCurrentTabId()) {
            pageListener.dismissIfShown();
        }
        if (progressCallback != null) {
            progressCallback.onTabStarted(tabId, isHome(tabId));
        }
        b_JavaScriptManager.readyInjectJsAAA(view, url);
        showYtbButton(url, tabId);
    }

    @Override
    public void onPageFinished(WebView view, String url, int tabId, int urlType) {
        if (progressCallback != null) {
            progressCallback.onTabFinished(tabId, isHome(tabId));
        }
        b_JavaScriptManager.readyInjectJsCCC(view, url);
        com.telvitor.browser.login.LoginFormBridge.onPageFinished(view, url);
        if (a_ConfigManager.getInstance().is_NightMode() && TabViewManager.nightScript != null) {
            view.loadUrl("javascript:" + TabViewManager.nightScript);
        }
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            String title = view.getTitle();
            d_HistoryManager.instance().addHistory(url, title, urlType);
            d_HistoryManager.instance().Often_addOftenHistorys(url, title);
        }
        int count = blockedNum.getAndSet(0);
        if (count > 0) {
            a_ConfigManager.getInstance().Update_RandomSaveTrafficAndTime_AdBlockedCount(count,
                    a_ConfigManager.getInstance().get_ENABLE_AD_BLOCK_TIP());
        }
        isCanIncreaseAdBlockedNum = true;
    }

    @Override
    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload, int urlType, int tabId) {
        b_JavaScriptManager.readyInjectJsDDD(view, url);
        showYtbButton(url, tabId);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        final EditText user = new EditText(view.getContext());
        final EditText password = new EditText(view.getContext());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(user);
        layout.addView(password);
        new AlertDialog.Builder(view.getContext()).setTitle(host).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(user.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setCancelable(false).show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onUrlLoading(String url) {
        isCanIncreaseAdBlockedNum = true;
    }

    @Override
    public void onWebViewShown(View view) {
        if (pageListener != null) {
            pageListener.dismissIfShown();
        }
        if (view instanceof WebView) {
            b_JavaScriptManager.readyInjectJsBBB((WebView) view);
            showYtbButton(((WebView) view).getUrl(), TabViewManager.instance().getCurrentTabId());
        }
    }
}
