package com.telvitor.browser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.business.search.view.QuickInputView;
import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;
import com.telvitor.browser.update.DownloadApkService;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.impl.WebViewClientImpl;
import com.telvitor.browser.impl.a_AddFavImpl;
import com.telvitor.browser.impl.c_DownloadDelegateImpl;
import com.telvitor.browser.impl.d_ExitBrowserImpl;
import com.telvitor.browser.impl.g_ShareDelegateImpl;
import com.telvitor.browser.impl.h_SlideDelegateImpl;
import com.telvitor.browser.impl.j_ToolbarMenuImpl;
import com.telvitor.browser.impl.k_WebChromeClientImpl;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.interfaces.IToolbarBottom;
import com.telvitor.browser.interfaces.ac_ITabChangedObserver;
import com.telvitor.browser.interfaces.af_ITouchListener;
import com.telvitor.browser.interfaces.ag_IUpdateFileCallback;
import com.telvitor.browser.interfaces.m_IHideListener;
import com.telvitor.browser.interfaces.q_IOpenToolBarTopMore;
import com.telvitor.browser.interfaces.r_IOpenUrlDelegate;
import com.telvitor.browser.interfaces.t_IProgressStart;
import com.telvitor.browser.interfaces.v_IScrollChanged;
import com.telvitor.browser.interfaces.x_IShareClick;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.c_ServiceManager;
import com.telvitor.browser.manager.d_TabViewCallbackManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.service.IAdBlockService;
import com.telvitor.browser.update.a_UpdateDataTask;
import com.telvitor.browser.tabview.a_ContentView;
import com.telvitor.browser.tabview.b_HomeFrame;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.impl.i_TabLongClickWebNewsItemView;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.video.a_H5PlayerFullScreenMgr;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.view.TabLongClickLinkView;
import com.telvitor.browser.view.i_TabLongClickImgView;
import com.telvitor.browser.view.AddFavMenuView;
import com.telvitor.browser.view.MultiWindowView;
import com.telvitor.browser.view.SearchFrame;
import com.telvitor.browser.view.ShareView;
import com.telvitor.browser.view.ToolbarBottomController;
import com.telvitor.browser.view.ToolbarMenuView;
import com.telvitor.browser.view.a_AddressBarController;
import com.telvitor.browser.view.agreement_Boot_Dialog;
import com.telvitor.browser.view.b_FullScreenController;
import com.telvitor.browser.view.d_ISearchPageCallBack;
import com.telvitor.browser.view.e_NightModeAnimation;
import com.telvitor.browser.view.f_SearchPageController;
import com.telvitor.browser.view.h_SuspenWindowController;
import com.yzq.zxinglibrary.common.Constant;

import java.io.File;

/**
 * The launcher screen: builds the browser shell (address bar, search overlay, tabs, home page,
 * toolbars and menus), joins them, and handles the intents other screens send it.
 */
public class BrowserActivity extends WheatBaseActivity implements IToolbarBottom, q_IOpenToolBarTopMore,
        r_IOpenUrlDelegate, m_IHideListener, d_ISearchPageCallBack, v_IScrollChanged,
        a_ContentView.a_ContentView_Xing, t_IProgressStart, x_IShareClick, af_ITouchListener,
        View.OnLongClickListener, ac_ITabChangedObserver, e_NightModeAnimation.a_NightModeAnimation, IConfigObserver {

    public static final int REQUEST_CODE_SCAN = 0x3E0;

    private SearchFrame searchFrame;
    private a_AddressBarController addressBarController;
    private ToolbarMenuView toolbarMenuView;
    private ToolbarBottomController toolbarBottomController;
    private b_HomeFrame homeFrame;
    private h_SlideDelegateImpl slideDelegate;
    private f_SearchPageController searchPageController;
    private b_FullScreenController fullScreenController;
    private e_NightModeAnimation nightModeAnimation;
    private MultiWindowView multiWindowView;
    private ShareView shareView;
    private AddFavMenuView addFavMenuView;
    private c_ServiceManager serviceManager;
    private View mainContent;
    private int touchX, touchY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (a_ConfigManager.getInstance().Get_isLanChangedRestart()) {
            a_ConfigManager.getInstance().Set_isLanChangedRestart(false);
        }
        setContentView(R.layout.activity_browser);
        mainContent = findViewById(R.id.main_content);

        searchFrame = (SearchFrame) findViewById(R.id.search_frame);
        searchFrame.setActivityXing(this);
        searchFrame.bindDelegates(this, (QuickInputView) findViewById(R.id.quick_input_view));
        searchFrame.setHideListener(this);

        addressBarController = new a_AddressBarController(this, this, (ViewGroup) mainContent, searchFrame);
        addressBarController.initIDS();

        toolbarMenuView = (ToolbarMenuView) findViewById(R.id.toolbar_menu_view);
        toolbarMenuView.setActivityXing(this);
        toolbarMenuView.setDelegateAndConfig(new j_ToolbarMenuImpl(this, this),
                new a_ConfigData(a_ConfigManager.getInstance().is_ImgMode(), a_ConfigManager.getInstance().is_NightMode()));
        toolbarMenuView.initIDS_MenuView();
        toolbarBottomController = new ToolbarBottomController(this, this, toolbarMenuView);

        homeFrame = new b_HomeFrame((ViewGroup) findViewById(R.id.root));
        a_AppEnv.hasShownSlideGuide = a_ConfigManager.getInstance().Set_isShowSlideGuide();
        slideDelegate = new h_SlideDelegateImpl(this);
        slideDelegate.setSuspensionWindow(new h_SuspenWindowController(this,
                (ImageView) findViewById(R.id.suspension_window_btn), findViewById(R.id.suspension_window)));
        searchPageController = new f_SearchPageController(this, this, (ViewGroup) mainContent);
        fullScreenController = new b_FullScreenController(this);
        fullScreenController.setup(addressBarController, toolbarBottomController, searchPageController);
        nightModeAnimation = new e_NightModeAnimation(this, findViewById(R.id.root));
        nightModeAnimation.bindViews();

        shareView = (ShareView) findViewById(R.id.share_view);
        shareView.setShareDelegate(new g_ShareDelegateImpl(findViewById(R.id.watermark_view)));
        addFavMenuView = (AddFavMenuView) findViewById(R.id.addfav_view);
        multiWindowView = (MultiWindowView) findViewById(R.id.multi_window_view);

        serviceManager = new c_ServiceManager();
        serviceManager.bindService_adblockservice(this);
        e_ThreadManager.post_Fun_A(new a_UpdateDataTask(new ag_IUpdateFileCallback() {
            @Override
            public void onFileUpdated(String name, File file) {
                IAdBlockService adBlockService = serviceManager.getIAdBlockService();
                if (adBlockService != null) {
                    try {
                        adBlockService.updateRuleFile(name);
                    } catch (RemoteException e) {
                    }
                }
            }
        }));

        d_TabViewCallbackManager callbackManager = d_TabViewCallbackManager.getInstance();
        callbackManager.setDownloadDelegate(new c_DownloadDelegateImpl());
        WebViewClientImpl webViewClient = new WebViewClientImpl(this, serviceManager, addressBarController.getProgressCallback());
        webViewClient.setWebViewClientInterface01(searchPageController);
        callbackManager.setWebViewClientDelegate(webViewClient);
        callbackManager.setWebChromeClientDelegate(new k_WebChromeClientImpl(this));
        callbackManager.setLongClickListener(this);
        callbackManager.setTouchListener(this);

        TabViewManager tabViewManager = TabViewManager.instance();
        tabViewManager.init(callbackManager, a_ConfigManager.getInstance(), this,
                addressBarController.getAddressBar(), this, searchFrame, slideDelegate, this,
                fullScreenController, homeFrame, (IEditLogo) findViewById(R.id.edit_logo_view), this,
                toolbarBottomController);
        tabViewManager.initViews();
        tabViewManager.addTabChangedObserver(this);
        tabViewManager.restoreTabList();
        a_ConfigManager.getInstance().addToArrayList(this);

        if (!a_ConfigManager.getInstance().get_Has_Agreement_Boot()) {
            new agreement_Boot_Dialog(this, R.style.common_dialog, null).show();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The actions other screens, the notification and the launcher send.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.telvitor.browser.BrowserActivity.load.savedpage".equals(action)) {
            String path = intent.getStringExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data");
            // Only a page in the saved-page folder is opened.
            byte[] archive = TextUtils.isEmpty(path) || !c_SavedPageUtil.getSavedPageFolder().equals(new File(path).getParentFile())
                    ? null : o_FileUtils.readFileTobyteArr(new File(path));
            if (archive != null) {
                TabViewManager.instance().openUrlWithOptions("file://" + path, new String(archive), 0, null, true);
            }
        } else if ("OPEN_HISTORY_OR_BOOKMARK_ITEM".equals(action)) {
            OpenUrlWithAction(intent.getIntExtra("com.telvitor.browser.BrowserActivity.type.from", 0),
                    intent.getStringExtra("com.telvitor.browser.BrowserActivity.goto"), true);
        } else if ("ACTION_OPEN_PRODUCT_ABOUT".equals(action) || "ACTION_OPEN_SYSTEMNEWS_DATA".equals(action)) {
            OpenUrlWithAction(0, intent.getStringExtra("system_content_url"), true);
        } else if ("search".equals(action)) {
            searchFrame.handleAction(3, null, null);
        } else if ("gosetting".equals(action)) {
            startActivity(new Intent(this, com.telvitor.browser.settingcenter.SettingActivity.class));
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            OpenUrlWithAction(0, intent.getDataString(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                OpenUrlWithAction(0, data.getStringExtra(Constant.CODED_CONTENT), true);
            }
        } else if (o_FileUtils.theUploadHandler != null) {
            o_FileUtils.theUploadHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void OpenUrlWithAction(int module, String url, boolean isUserAction) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TabViewManager.instance().openUrl(url, module);
    }

    @Override
    public void onBackPressed() {
        if (a_H5PlayerFullScreenMgr.getInstance().isShown()) {
            a_H5PlayerFullScreenMgr.getInstance().gotoHide();
        } else if (searchFrame.getVisibility() == View.VISIBLE) {
            searchFrame.gotoHide(true);
        } else if (searchPageController.isShown()) {
            searchPageController.closeSearch();
        } else if (toolbarMenuView.getVisibility() == View.VISIBLE) {
            toolbarMenuView.gotoHideMenuView();
        } else if (multiWindowView.getVisibility() == View.VISIBLE) {
            multiWindowView.wantGotoHide();
        } else if (shareView.getVisibility() == View.VISIBLE) {
            shareView.gotoHide();
        } else if (addFavMenuView.getVisibility() == View.VISIBLE) {
            addFavMenuView.wantGotoHide();
        } else if (!TabViewManager.instance().isHomeShowing()) {
            TabViewManager.instance().onBackPressed();
        } else {
            new d_ExitBrowserImpl().handleExit(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabViewManager.instance().resumeCurrentTab();
        showUpdateTip();
    }

    /**
     * Offers the update that b_UpdateUtils stored, once per update; OK downloads it through
     * DownloadApkService.
     */
    private void showUpdateTip() {
        if (ConfigWrapper.getInt(b_ConfigDefine.str_updatestatus, 0) != 1 || a_ConfigManager.getInstance().getIsShowUpdateApkTip()) {
            return;
        }
        a_ConfigManager.getInstance().setShowUpdateApkTip_true();
        final c_CommonDialog dialog = new c_CommonDialog(this, getString(R.string.update_title),
                ConfigWrapper.getString(b_ConfigDefine.str_desc, ""));
        dialog.setOnClickListener_ButtonOK(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startService(new Intent(BrowserActivity.this, DownloadApkService.class)
                        .putExtra("download_url", ConfigWrapper.getString(b_ConfigDefine.str_url, ""))
                        .putExtra("download_md5", ConfigWrapper.getString(b_ConfigDefine.str_md5, "")));
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        a_ConfigManager.getInstance().removeFromArrayList(this);
        TabViewManager.instance().removeTabChangedObserver(this);
        TabViewManager.instance().destroy();
        d_TabViewCallbackManager.getInstance().release();
        serviceManager.unbindAdBlockService(this);
        toolbarMenuView.release();
        fullScreenController.unregisterConfigObserver();
        searchFrame.wantRemoveFromArrayList();
        super.onDestroy();
    }

    // IToolbarBottom
    @Override
    public void onBackwardClick() {
        TabViewManager.instance().onBackPressed();
    }

    @Override
    public void onForwardClick() {
        TabViewManager.instance().goForward();
    }

    @Override
    public void onHomeClick() {
        TabViewManager.instance().showHome();
    }

    @Override
    public void onMultiWindowClick() {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        Bitmap snapshot = tab == null ? null : tab.getScreenshot();
        multiWindowView.bind(TabViewManager.instance(), snapshot, true, mainContent);
        multiWindowView.gotoShow();
    }

    @Override
    public void onMenuClick() {
        if (toolbarMenuView.getVisibility() == View.VISIBLE) {
            toolbarMenuView.gotoHideMenuView();
        } else {
            toolbarMenuView.gotoShowMenuView();
        }
    }

    @Override
    public void onCloseWindowClick() {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        if (tab != null) {
            TabViewManager.instance().closeTab(tab.getTabId());
        }
    }

    // q_IOpenToolBarTopMore: the top bar's "more" button offers what a page can do
    @Override
    public void openMoreMenu() {
        final String[] items = {getString(R.string.add_fav), getString(R.string.share), getString(R.string.search_page_tip)};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (which == 0) {
                if (!addFavMenuView.isInitialized()) {
                    addFavMenuView.initView(new a_AddFavImpl());
                }
                addFavMenuView.refreshState();
                addFavMenuView.show2();
            } else if (which == 1) {
                shareView.showMenu();
            } else {
                searchPageController.setShown(true);
                searchPageController.showAndFocus();
            }
        }).show();
    }

    @Override
    public void closeMoreMenu() {
    }

    // m_IHideListener: the search overlay was closed
    @Override
    public void onHide() {
    }

    // d_ISearchPageCallBack: find in page
    @Override
    public void onSearch(String query) {
        WebView webView = currentWebView();
        if (webView != null) {
            webView.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) ->
                    searchPageController.updateResultCount(numberOfMatches == 0 ? 0 : activeMatchOrdinal + 1, numberOfMatches));
            webView.findAllAsync(query);
        }
    }

    @Override
    public void onSearchClosed() {
        WebView webView = currentWebView();
        if (webView != null) {
            webView.clearMatches();
        }
    }

    @Override
    public void onSearchShown() {
        WebView webView = currentWebView();
        if (webView != null) {
            webView.findNext(true);
        }
    }

    @Override
    public void onSearchReset() {
        WebView webView = currentWebView();
        if (webView != null) {
            webView.findNext(false);
        }
    }

    private WebView currentWebView() {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        if (tab == null || tab.isHomePage() || tab.getContentView() == null) {
            return null;
        }
        return (WebView) tab.getContentView().getWebView().getView();
    }

    // v_IScrollChanged: the address bar follows the page's scrolling
    @Override
    public void onScrollStopped() {
    }

    @Override
    public void onScrollToTop() {
        addressBarController.show();
    }

    @Override
    public void onScrollDown() {
        addressBarController.updateToolbarOnScroll(true);
    }

    @Override
    public void onScrollUp() {
        addressBarController.show();
    }

    @Override
    public void onLongPage() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDetached() {
    }

    // a_ContentView.a_ContentView_Xing
    @Override
    public void onUrlUpdated(String url, int tabId) {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        if (tab != null && tab.getTabId() == tabId) {
            addressBarController.updateTitleForUrl(url);
        }
    }

    // t_IProgressStart
    @Override
    public void onProgressStart(WebView view, int progress) {
        addressBarController.showStopButton();
    }

    // af_ITouchListener
    @Override
    public void onTouchDown(float x, float y) {
        touchX = (int) x;
        touchY = (int) y;
        if (toolbarMenuView.getVisibility() == View.VISIBLE) {
            toolbarMenuView.gotoHideMenuView();
        }
    }

    // View.OnLongClickListener: the long-press menus for links and images
    @Override
    public boolean onLongClick(View v) {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        if (!(v instanceof WebView) || tab == null) {
            return false;
        }
        final WebView webView = (WebView) v;
        final WebView.HitTestResult hit = webView.getHitTestResult();
        if (hit == null || TextUtils.isEmpty(hit.getExtra())) {
            return false;
        }
        final String title = tab.getTitle(), pageUrl = tab.getUrl();
        final Bitmap shot = al_ViewUtils.gotoAddWatermark001(webView);
        switch (hit.getType()) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                final TabLongClickLinkView linkView = new TabLongClickLinkView(this, hit.getExtra(), title, pageUrl, shot, this);
                webView.requestFocusNodeHref(new Handler(Looper.getMainLooper(), msg -> {
                    linkView.setLinkText(msg.getData().getString("title"));
                    return true;
                }).obtainMessage());
                linkView.showAtLocation(webView, Gravity.NO_GRAVITY, touchX, touchY);
                return true;
            case WebView.HitTestResult.IMAGE_TYPE:
                new i_TabLongClickImgView(this, hit.getExtra(), title, pageUrl, shot).showAtLocation(webView, Gravity.NO_GRAVITY, touchX, touchY);
                return true;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // The link of an image link and its text come with the focus node's href.
                webView.requestFocusNodeHref(new Handler(Looper.getMainLooper(), msg -> {
                    new i_TabLongClickWebNewsItemView(this, hit.getExtra(), msg.getData().getString("url"), title, pageUrl,
                            msg.getData().getString("title"), shot).showAtLocation(webView, Gravity.NO_GRAVITY, touchX, touchY);
                    return true;
                }).obtainMessage());
                return true;
            default:
                return false;
        }
    }

    // ac_ITabChangedObserver
    @Override
    public void onTabChanged(String lastUrlOrSearchStr, String currentUrlOrSearch) {
        d_TabView tab = TabViewManager.instance().getCurrentTab();
        if (tab != null) {
            toolbarBottomController.updateNavButtons(tab.canGoBack(), tab.canGoForward(), !tab.isHomePage(),
                    TabViewManager.instance().getTabList().size() == 1);
        }
        // The tab list is kept for the next launch (restoreTabList), never in incognito.
        if (a_ConfigManager.getInstance().is_EnableSaveTab() && !a_ConfigManager.getInstance().Get_PrivacyMode()) {
            TabViewManager.instance().scheduleSaveTabs();
        }
    }

    // e_NightModeAnimation.a_NightModeAnimation
    @Override
    public void onAnimationHidden() {
    }

    @Override
    public void onAnimationFinished() {
    }

    // IConfigObserver: settings the shell applies
    @Override
    public void onBooleanConfigChanged(String key, boolean value) {
        if ("ENABLE_NIGHT_MODE".equals(key)) {
            TabViewManager.instance().setNightModeAll(value);
            toolbarMenuView.updateNightIcon(value);
            if (value) {
                nightModeAnimation.playNightIn(this);
            } else {
                nightModeAnimation.playDayIn(this);
            }
        } else if ("ENABLE_IMG".equals(key)) {
            TabViewManager.instance().setImageModeAll(value);
            toolbarMenuView.updateNoImgIcon(value);
        }
    }

    @Override
    public void onIntConfigChanged(String key, int value) {
        if ("FONT_SIZE".equals(key)) {
            TabViewManager.instance().applyFontSize(value);
        } else if ("SEARCH_ENGINE".equals(key)) {
            runOnUiThread(() -> {
                addressBarController.refreshSearchEngineIconUI_AddressBar(value);
                searchFrame.refreshSearchEngineIconUI(value);
            });
        }
    }

    @Override
    public void onStringConfigChanged(String key, String value) {
    }
}
