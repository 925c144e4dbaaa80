package com.telvitor.browser.tabview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.impl.WebViewClientImpl;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.JSInterfaceManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.af_ITouchListener;
import com.telvitor.browser.interfaces.am_IWebChromeClientDelegate;
import com.telvitor.browser.interfaces.an_IWebView;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.interfaces.d_ICaptureScreenCallback;
import com.telvitor.browser.interfaces.g_IDownloadDelegate;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.t_IProgressStart;
import com.telvitor.browser.interfaces.v_IScrollChanged;
import com.telvitor.browser.settingcenter.JavascriptInterfaceFeedBack;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.webview.KiKiWebChromeClient;
import com.telvitor.browser.webview.b_KiKiDownloadListener;
import com.telvitor.browser.webview.c_KiKiWebView;
import com.telvitor.browser.webview.d_KiKiWebViewClient;

import java.lang.reflect.Method;
import java.util.Map;

public class a_ContentView {

    private String currentUrl;
    private View.OnLongClickListener longClickListener;
    private af_ITouchListener touchListener;
    private aa_ISlideDelegate slideDelegate;

    private k_IFullScreenDelegate fullScreenDelegate;
    private ViewGroup container;
    private Context context;
    private a_ContentView_Xing contentCallback;

    /**
     * 加载时传入的URL类型
     */
    private int urlType;

    private int mode = 0;
    private int pendingState = 0;

    private d_TabView tabView;

    private KiKiWebChromeClient.UrlCallback titleCallback = new KiKiWebChromeClient.UrlCallback() {
        @Override
        public void onUrlChanged(String url) {
            currentUrl = url;
            contentCallback.onUrlUpdated(url, tabView.getTabId());
        }
    };

    public d_TabView getTabView() {
        return tabView;
    }


	public void setUserAgent(String userAgent){
		webView.getSettings().setUserAgentString(userAgent);
	}

    public void evaluateJavascript(String script, boolean isSaveJs, ValueCallback<String> callback) {
        webView.saveWebArchive(script, isSaveJs, callback);
    }

    public interface a_ContentView_Xing {
        void onUrlUpdated(String url, int tabId);
    }

    private g_IDownloadDelegate downloadDelegate;
    private ao_IWebViewClientDelegate webViewClientDelegate;
    private t_IProgressStart progressDelegate;
    private am_IWebChromeClientDelegate chromeClientDelegate;
    private an_IWebView webView;

    public a_ContentView(d_TabView tabView) {
        this.tabView = tabView;
    }

    public void init(ao_IWebViewClientDelegate webViewClientDelegate, g_IDownloadDelegate downloadManager, Context context, a_ConfigData configData
            , View.OnLongClickListener longClickListener, af_ITouchListener touchListener, aa_ISlideDelegate slideDelegate, a_ContentView_Xing contentCallback,
                     k_IFullScreenDelegate fullScreenDelegate, t_IProgressStart progressDelegate, am_IWebChromeClientDelegate chromeClientDelegate) {
        this.context = context;
        this.webViewClientDelegate = webViewClientDelegate;
        this.chromeClientDelegate = chromeClientDelegate;
        this.downloadDelegate = downloadManager;
        this.longClickListener = longClickListener;
        this.touchListener = touchListener;
        this.slideDelegate = slideDelegate;
        this.contentCallback = contentCallback;
        this.fullScreenDelegate = fullScreenDelegate;
        this.progressDelegate = progressDelegate;

        createWebView(context, configData);
        initContainer();
    }

    private void createWebView(Context context ,a_ConfigData configData) {
        webView = new c_KiKiWebView(context, scrollListener, longClickListener,
                touchListener, slideDelegate, fullScreenDelegate);
        webView.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 设置后台下载监听
        webView.setDownloadListener(new b_KiKiDownloadListener(downloadDelegate));
        // 设置WebViewClient
        webView.setWebViewClient(new d_KiKiWebViewClient(webViewClientDelegate,this));
        // 设置WebChromeClient
        webView.setWebChromeClient(new KiKiWebChromeClient(webViewClientDelegate,
                titleCallback, context instanceof BrowserActivity ? (BrowserActivity) context : null, progressDelegate,chromeClientDelegate));

        //支持触发网页内js和安卓内交互
        webView.addJavascriptInterface(new JSInterfaceManager(this.context), "JSInterfaceManager");
        webView.addJavascriptInterface(webViewClientDelegate, "video");
        webView.addJavascriptInterface(longClickListener, "js");
        webView.addJavascriptInterface(new JavascriptInterfaceFeedBack(context), "feedback");
        webView.addJavascriptInterface(new com.telvitor.browser.login.LoginFormBridge((android.webkit.WebView) webView.getView()), "kkLogin");
        WebSettings webSettings = webView.getSettings();

        setPageCacheCapacity(webSettings);
        webSettings.setJavaScriptEnabled(true);
        if( c_NetWorkUtils.isWiFiType(this.context) ){
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(configData.getFlag1());
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);

        try {
            boolean isPrivateMode = a_ConfigManager.getInstance().Get_PrivacyMode();
            webSettings.setSaveFormData(!isPrivateMode);
            webSettings.setSavePassword(!isPrivateMode);
        }catch (Exception e){
        }

        // 确保UA以Mozilla开头，并记录默认UA
        String useragent = webSettings.getUserAgentString();
		boolean isHasMozilla = true;
		if (!useragent.contains("Mozilla")) {
			isHasMozilla = false;
			useragent = "Mozilla/5.0 " + useragent;
		}
		if (TextUtils.isEmpty(a_ConfigManager.getInstance().GET_DEFAULT_UA()) || !isHasMozilla) {
			a_ConfigManager.getInstance().SET_DEFAULT_UA(useragent);
		}

		int ua = a_ConfigManager.getInstance().getUserAgentType();
		if (ua == 0 && !isHasMozilla) {
			webSettings.setUserAgentString(useragent);
		} else if (ua == 1) {
			webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.124 Safari/537.36");

		} else if (ua == 2) {
			webSettings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4");

		} else if (ua == 3) {
			String custom = a_ConfigManager.getInstance().GET_CustomUserAgent_Or_DefaultUserAgent();
			if (!TextUtils.isEmpty(custom)) {
				webSettings.setUserAgentString(custom);
			}
		}


        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setSupportMultipleWindows(true); // 多窗口
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    private void initContainer() {
        ViewGroup container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView.getView());

        this.container = container;
    }


    public View getContentView() {
        return container;
    }

    public void loadUrl(String url, int urlType) {
        if(webView!=null&&webView.getSettings()!=null){
            webView.getSettings().setLoadsImagesAutomatically(a_ConfigManager.getInstance().is_ImgMode());
        }
        if (webView != null) {
            this.urlType = urlType;
            webView.loadUrl(url);
            webViewClientDelegate.onUrlLoading(url);
        }
    }

    public void loadUrlWithHeaders(String url, int urlType, Map<String, String> additionalHttpHeaders) {
        if (webView != null) {
            this.urlType = urlType;
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void resetUrlType() {
        urlType = 0;
    }

    public void pauseTimers() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    public int getUrlType() {
        return urlType;
    }

    public void destroy() {
        if (webView != null) {
            container.removeAllViews();
            webView.destroy2();
            webView = null;
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void setLoadImages(boolean loadImg) {
        if (webView != null) {
            webView.getSettings().setLoadsImagesAutomatically(loadImg);
        }
    }

    public void executeJs(boolean istrue, String jsFuncName) {
        if (webView != null) {
            webView.loadUrl("javascript:" + jsFuncName);
        }
    }

    public String getCurrentUrl() {
        if (currentUrl != null) {
            return currentUrl;
        } else if (webView == null) {
            return "";
        } else {
            String title = webView.getTitle();
            title = TextUtils.isEmpty(title) ? currentUrl : title;
            title = TextUtils.isEmpty(title) ? webView.getUrl() : title;
            return title;
        }
    }

    public void reload() {
        if (webView != null) {
            if (webViewClientDelegate instanceof WebViewClientImpl) {
                ((WebViewClientImpl) webViewClientDelegate)
                        .setIsCanIncreaseAdBlockedNum(false);
            }
            webView.reload();
        }
    }

    public void stopLoading() {
        if (webView != null)
            webView.stopLoading();
    }


    public String getUrl() {
        return (webView != null ?
                webView.getUrl() :
                "");
    }

    public String getOriginalUrl() {
        return (webView != null ?
                webView.getOriginalUrl() :
                "");
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    public void goForward() {
        if (webView != null)
            webView.goForward();
    }

    public boolean canGoBack() {
        if (webView != null)
            return webView.canGoBack();
        return false;
    }

    public boolean canGoForward() {
        if (webView != null)
            return webView.canGoForward();
        return false;
    }

    public an_IWebView getWebView() {
        return webView;
    }


    public void setOverScrollMode(int mode) {
        if (webView != null) {
            webView.setTextZoom2(mode);
        }
    }

    public void captureScreen(final d_ICaptureScreenCallback callback) {
        System.currentTimeMillis();
        al_ViewUtils.captureViewAsync(webView.getView(), callback, 0.3f, 0.3f, true, 0.8f);
    }

    public Bitmap captureBitmap() {
        System.currentTimeMillis();
        return al_ViewUtils.captureScaledBitmap(getContentView(), 0.3f, 0.3f, 0.8f);
    }

    private void setPageCacheCapacity(WebSettings webSettings) {
        // 兼容加载优化
        try {
            @SuppressWarnings("JavaReflectionMemberAccess")
            final Method pageCacheCapacityMethod = WebSettings.class.getMethod("setPageCacheCapacity", int.class);
            pageCacheCapacityMethod.invoke(webSettings, 5);
        } catch (Exception ignored) {
        }
    }

    public boolean isLoading(){
        return webView.isAlive();
    }

    //是否同一个webview
    public boolean isSameWebView(WebView webView){
        WebView thisView = (WebView) this.webView.getView();
        if(thisView!=null&&thisView.equals(webView)){
            return true;
        }
        return false;
    }

    public void setSaveFormData2(boolean isCanSaveForm) {
        if (webView != null) {
            webView.getSettings().setSaveFormData(isCanSaveForm);
            webView.getSettings().setSavePassword(isCanSaveForm);
        }
    }

    public void loadData(String url, String html ,String mimeType , String encoding,String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(url,html,mimeType,encoding,historyUrl);
        }
    }

	private v_IScrollChanged scrollListener = new v_IScrollChanged() {

        @Override
        public void onScrollStopped() {
            tabView.checkLongPage();
        }

        @Override
        public void onScrollToTop() {
            tabView.notifyVisible();
        }

        @Override
        public void onScrollDown() {
            tabView.notifyDetached();
        }

        @Override
        public void onScrollUp() {
        }

        @Override public void onLongPage() {}
        @Override public void onVisible() {}
        @Override public void onDetached() {}
    };


}
