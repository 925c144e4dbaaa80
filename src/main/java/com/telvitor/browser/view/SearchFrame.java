/*
 * Implements a full-screen search and address input overlay for the browser. Opening goes through
 * handleAction, which fills the edit box and registers the frame with the history manager. The
 * frame then shows the often-visited list or live search results and suggestions, depending on
 * what is typed. The button label doubles as state: search, go and cancel each pick a different
 * action, and every open goes through gotoOpenUrlNow, which hands the URL to the bound
 * r_IOpenUrlDelegate and hides the frame. A global layout listener watches the keyboard height to
 * show or hide the quick-input strip, and saves its top margin per screen orientation.
 */
package com.telvitor.browser.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.g_ListIconDialog;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.history.e_HistoryOftenInfo;
import com.telvitor.browser.history.g_IHistoryItemClick;
import com.telvitor.browser.history.h_IHistoryObserver;
import com.telvitor.browser.history.i_IOftenHistoryItemClik;
import com.telvitor.browser.history.k_OftenHistoryAdapter;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.interfaces.m_IHideListener;
import com.telvitor.browser.interfaces.r_IOpenUrlDelegate;
import com.telvitor.browser.interfaces.u_IQuickInputView;
import com.telvitor.browser.interfaces.w_ISearchFrame;
import com.telvitor.browser.kklibrary.bean.SearchEngineList;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.z_SearchUtils;
import com.telvitor.business.ad_business.CustomAdBannerView;
import com.telvitor.business.ad_business.a_AdManager;
import com.telvitor.business.search.SuggestUrl;
import com.telvitor.business.search.view.QuickInputView;
import com.telvitor.business.search.view.SearchResultView;
import com.telvitor.business.search.view.a_IOftenHistorySearchCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchFrame extends RelativeLayout implements View.OnClickListener, w_ISearchFrame, h_IHistoryObserver, SearchSuggestionView.INTERFACE_tmpDelegate {

    /**
     * URL the frame was opened with (empty for a blank search); afterTextChanged compares typed
     * text against it to choose between cancel and go.
     */
    private String mPageUrl;


    private CustomAdBannerView theCustomAdBannerView;

    private SearchResultView theSearchResultView;
    private final i_IOftenHistoryItemClik mIOftenHistoryItemClik;

    private View ID_btn_clear;
    private TextView ID_btn_search;

    private k_OftenHistoryAdapter theOftenHistoryAdapter;

    private View theViewFrame;
    /**
     * Reset to empty by each handleAction call and otherwise only compared, so its branch in
     * afterTextChanged matches only text that reduces to the same empty value.
     */
    private String previousUrl;

    private RelativeLayout theAdBannerLayoutXing;

    public EditText ID_edit_text;
    /**
     * Last plain-text query typed, or one set by setSearchKey; autoSearch rebuilds a search URL
     * from it after the engine changes.
     */
    private String theSearchKeyString;


    private InputMethodManager theInputMethodManager;
    private RelativeLayout mContext;
    private r_IOpenUrlDelegate the_IOpenUrlDelegate;
    private u_IQuickInputView the_Quickinput_view;
    private m_IHideListener mIHideListener;
    /**
     * True while the quick-input strip is placed on screen; the layout listener only hides it when
     * this is set, and gotoShowQuickInputView only repositions it when unset or moved.
     */
    private boolean isShownQuickInput;
    /**
     * Text to load into the edit box the next time updateEditText runs; null clears the box.
     */
    private String pendingText;

    private ImageView ID_search_engine_icon;
    private SearchSuggestionView mSearchSuggestionView;
    private g_ListIconDialog mListIconDialog;

    private ListView ID_often_history_listview;
    private LinearLayout ID_tv_clear;
    private SearchEngineList mSearchEngineList;
    /**
     * Quick-input top margins saved per orientation, read back from ConfigWrapper at start; zero
     * means no margin was ever measured, which gotoShow uses to set the resize input mode.
     */
    private int gHorizontal_top_margin;
    private int gVertical_top_margin;

    private static String string_HORIZONTAL_TOP_MARGIN = "HORIZONTAL_TOP_MARGIN";
    private static String string_VERTICAL_TOP_MARGIN = "VERTICAL_TOP_MARGIN";

    /**
     * Host activity used for the QR scan flow and banner ads; stays null until setActivityXing is
     * called, and showQRcodeActivity then does nothing.
     */
    private Activity mActivityXing = null;

    public SearchFrame(Context context) {
        this(context, null);
    }

    public SearchFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here because the field is final; the often-history adapter later calls it to
        // copy a row's URL into the edit box, and empty URLs are ignored.
        mIOftenHistoryItemClik = new i_IOftenHistoryItemClik() {
            @Override
            public void inputAddressBarEditText(String url) {
                if (!TextUtils.isEmpty(url)) {
                    ID_edit_text.setText(url);
                }
            }
        };
        initView();
    }

    /**
     * Suggestion clicks open as a plain URL (not a search), so no search history entry is written.
     */
    @Override
    public void openUrlNowForSearchSuggestionView(String theUrl) {
        gotoOpenUrlNow(theUrl, false);
    }


    /**
     * Single exit for every open: searches go out as action 5 with flag true and other URLs as
     * action 2 with flag false, then the frame hides without restoring the toolbar. Requires
     * bindDelegates to have run first, since the delegate field starts null.
     */
    public void gotoOpenUrlNow(String theUrl, boolean isSearchAction) {
        if (isSearchAction) {
            the_IOpenUrlDelegate.OpenUrlWithAction(5, theUrl, true);
        } else {
            the_IOpenUrlDelegate.OpenUrlWithAction(2, theUrl, false);
        }
        gotoHide(false);
    }


    /**
     * Must be called after construction and before any open or keyboard show, because the open
     * delegate and quick-input view are only set here. The quick input is wired back to this
     * frame's insert handler, and suggestions open through openUrlNowForSearchSuggestionView.
     */
    public void bindDelegates(r_IOpenUrlDelegate openUrlDelegate, u_IQuickInputView quickInputView) {
        this.the_IOpenUrlDelegate = openUrlDelegate;
        the_Quickinput_view = quickInputView;
        the_Quickinput_view.setQuickInputListener(the_Interface_Quickinput);
        mSearchSuggestionView.setOpenUrlDelegate(this);
    }

    /**
     * Order matters: the layout is inflated before views are looked up, saved margins and engines
     * load before initIDS uses them, and bindLayoutListeners runs last because it needs mContext
     * and the search button that initIDS assigns.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_search, this);
        theInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        gHorizontal_top_margin = ConfigWrapper.getInt(string_HORIZONTAL_TOP_MARGIN, 0);
        gVertical_top_margin = ConfigWrapper.getInt(string_VERTICAL_TOP_MARGIN, 0);
        initSearchEngineList();
        initIDS();
        bindLayoutListeners();
    }

    /**
     * 初始化搜索引擎的数据
     */
    private void initSearchEngineList() {
        // Any parse failure is only logged, leaving mSearchEngineList as it was (null on first
        // load); callers then fall back to the default engine list or skip the icon.
        try {
            //第一个是string
            mSearchEngineList = c_JsonParser.changeFromJson2(a_ConfigManager.getInstance().GET_search_engine_last_list(), SearchEngineList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every text change re-decides the button label, the visible panel and whether the clear
     * button shows; the editor's GO key reuses that label to pick an action.
     */
    private void bindEditListeners() {
        ID_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Spaces are removed before matching, so "ab .cd" is checked as "ab.cd". Branches run
            // in order: a complete URL equal to the page URL, equal to the previous URL, a new
            // complete URL, any other non-empty text, and finally empty text.
            @Override
            public void afterTextChanged(Editable s) {
                String theString = String.valueOf(s.toString()).replace(" ", "");
                if (ak_UrlUtils.isAcompleteURL(theString) && mPageUrl.equalsIgnoreCase(theString)) {
                    // Text unchanged from the current page: label becomes cancel and the
                    // often-history list returns.
                    ID_btn_search.setText(getContext().getString(R.string.cancel));
                    showHistoryViewPager();
                    ID_btn_clear.setVisibility(View.VISIBLE);
                } else if (ak_UrlUtils.isAcompleteURL(theString) && previousUrl.equalsIgnoreCase(theString)) {
                    // Same as the reset previous URL: offer go but keep the history list visible.
                    ID_btn_search.setText(getContext().getString(R.string.go));
                    showHistoryViewPager();
                    ID_btn_clear.setVisibility(View.VISIBLE);
                } else if (ak_UrlUtils.isAcompleteURL(theString) && !mPageUrl.equalsIgnoreCase(theString) && !previousUrl.equalsIgnoreCase(theString)) {
                    // A new full URL: offer go and search it, while leaving the history list,
                    // banner and suggestions as they were.
                    ID_btn_search.setText(getContext().getString(R.string.go));
                    ID_btn_clear.setVisibility(View.VISIBLE);
                    theSearchResultView.search(theString, false);
                } else if (theString.length() > 0 && !theString.equalsIgnoreCase(mPageUrl) && !theString.equalsIgnoreCase(previousUrl)) {
                    // Plain query such as "abc": offer search, hide history and banner, show
                    // results, and keep the raw text (spaces included) for autoSearch. The
                    // suggestion header is added or removed each time according to the config
                    // switch.
                    ID_btn_search.setText(getContext().getString(R.string.search));
                    theSearchResultView.search(theString, false);
                    ID_btn_clear.setVisibility(View.VISIBLE);
                    theSearchKeyString = s.toString();
                    ID_often_history_listview.setVisibility(GONE);
                    if (theCustomAdBannerView != null) {
                        theCustomAdBannerView.setVisibility(View.GONE);
                    }
                    theSearchResultView.setVisibility(VISIBLE);
                    if (a_ConfigManager.getInstance().GET_SEARCH_SHOW_SUGGESTION()) {
                        mSearchSuggestionView.setVisibility(VISIBLE);
                        theSearchResultView.gotoAddHeaderView(mSearchSuggestionView);
                        //联想词
                        mSearchSuggestionView.gotoSearchSuggestion2(s.toString());
                    } else {
                        mSearchSuggestionView.setVisibility(View.GONE);
                        theSearchResultView.gotoRemoveHeaderView(mSearchSuggestionView);
                    }
                } else {
                    // Empty or blank text resets to the idle state: results cleared, cancel label,
                    // history list, no clear button.
                    theSearchResultView.clear();
                    ID_btn_search.setText(getContext().getString(R.string.cancel));
                    showHistoryViewPager();
                    ID_btn_clear.setVisibility(View.GONE);
                }
            }
        });

        // Only the keyboard's GO action is handled and consumed; any other action returns false so
        // the default handling runs. Unlike the button, cancel here refuses to close when the text
        // is blank and shows a toast instead.
        ID_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO: {
                        String theCurrentText = ID_btn_search.getText().toString();
                        if (theCurrentText.equals(getContext().getString(R.string.search))) {
                            String searchKeyword = ID_edit_text.getText().toString();
                            openUrlNow1(z_SearchUtils.getSearchUrlContainsKeyword(searchKeyword, KKApp.getKKAppContext()), searchKeyword);//点击,进行查询
                        } else if (theCurrentText.equals(getContext().getString(R.string.cancel))) {
                            //文本强制为空的话，则不允许点击
                            String addressString = ID_edit_text.getText().toString();
                            if (TextUtils.isEmpty(addressString.replace(" ", ""))) {
                                k_CustomToastUtils.instance().gotoShowToast(R.string.edittext_empty_tip);
                            } else {
                                gotoHide(true);
                            }
                            ID_edit_text.requestFocus();//直接获取焦点
                        } else if (theCurrentText.equals(getContext().getString(R.string.go))) {
                            readyOpenUrlNow2();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        updateEditText();
    }

    private void readyOpenUrlNow2() {
        String urlString = ID_edit_text.getText().toString().replace(" ", "");
        if (!urlString.contains("//")) {
            urlString = "http://" + urlString;
        }
        openUrlNow2(urlString);
    }

    /**
     * Setting the text fires afterTextChanged, so this also resets the button and panels.
     * selectAll lets the first keystroke replace a loaded URL.
     */
    private void updateEditText() {
        if (pendingText != null) {
            ID_edit_text.setText(pendingText);
            ID_edit_text.selectAll();

            //如果为空文本就不显示清除了
            if (pendingText.isEmpty()) {
                ID_btn_clear.setVisibility(GONE);
            } else {
                ID_btn_clear.setVisibility(VISIBLE);
            }
        } else {
            ID_edit_text.setText("");
            ID_btn_clear.setVisibility(GONE);
        }
    }

    /**
     * Hides the outer toolbar frame, starts the async often-history load, fills the edit box and
     * then shows the overlay.
     */
    private void showWithUrl(String url) {
        if (theViewFrame != null) {
            theViewFrame.setVisibility(GONE);
        }
        pendingText = url;
        loadOftenHistory();
        updateEditText();
        gotoShow();
    }

    /**
     * mContext is set to this frame first, because the keyboard listener measures through it. The
     * suggestion view is added as a list header up front, so later add or remove calls toggle it.
     * bindEditListeners runs last because updateEditText needs the clear button already found.
     */
    private void initIDS() {
        mContext = this;
        theCustomAdBannerView = (CustomAdBannerView) findViewById(R.id.ad_search_area);
        theAdBannerLayoutXing = (RelativeLayout) findViewById(R.id.adBannerLayout);
        theSearchResultView = (SearchResultView) findViewById(R.id.search_result_view);
        theSearchResultView.setCallbacks(mIHistoryItemClick, mISuggestUrl);

        ID_often_history_listview = (ListView) findViewById(R.id.often_history_listview);

        ID_search_engine_icon = (ImageView) findViewById(R.id.search_engine_icon);//加载搜索引擎图标
        // Icon refresh is delayed 300 ms and then reads the saved engine index.
        e_ThreadManager.get_tmp_UIHandler().postDelayed(new CLASS_Runnable_refreshSearchEngineIconUI(), 300);
        //触发搜索引擎选择的弹窗
        ID_search_engine_icon.setOnClickListener(new CLASS_OnClickListener_gotoChangeSearchEngineDialog());

        ID_tv_clear = (LinearLayout) findViewById(R.id.tv_clear);
        ID_tv_clear.setOnClickListener(new CLASS_OnClickListener_DeleteAllOftenHistory());

        ID_often_history_listview.setOnItemClickListener(new OftenHistoryListClickListener());
        ID_btn_clear = findViewById(R.id.btn_clear);
        ID_btn_clear.setOnClickListener(this);
        ID_btn_search = (TextView) findViewById(R.id.btn_search);
        ID_edit_text = ((EditText) findViewById(R.id.edit_text));
        mSearchSuggestionView = new SearchSuggestionView(getContext());//初始化Suggestion的View
        theSearchResultView.gotoAddHeaderView(mSearchSuggestionView);//先添加进去

        bindEditListeners();
    }

    /**
     * Switches to the idle panel: results and suggestions hidden, often-history list shown.
     */
    private void showHistoryViewPager() {
        theSearchResultView.setVisibility(GONE);
        ID_often_history_listview.setVisibility(VISIBLE);
        mSearchSuggestionView.setVisibility(GONE);


        // The banner is requested only once the current time is past a fixed calendar moment built
        // here from cleared fields in the default time zone.
        Calendar tmp_Calendar = Calendar.getInstance();
        tmp_Calendar.clear();
        tmp_Calendar.set(Calendar.YEAR, 2023);
        tmp_Calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        tmp_Calendar.set(Calendar.DAY_OF_MONTH, 26);
        long cutOffTime = tmp_Calendar.getTimeInMillis();
        //横幅广告
        if (System.currentTimeMillis() > cutOffTime) {
            a_AdManager.instance().loadSearchAd_Banner_Xing(mActivityXing, theAdBannerLayoutXing);
        }
    }

    /**
     * Measures the keyboard as root view height minus the bottom of the visible frame, e.g. 2000 -
     * 1200 = 800 px. Only runs while the frame is shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (isShown()) {
                final Rect r = new Rect();
                //获取当前界面可视部分
                mContext.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = mContext.getRootView().getHeight();
                //此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int keyboardHeight = screenHeight - r.bottom;
                //键盘弹出
                if (keyboardHeight > 100 && (r.bottom != a_AppEnv.heightPixels) && (r.bottom != a_AppEnv.widthPixels)) {
                    // Above 100 px counts as open, unless the visible bottom equals the screen
                    // height or width; those values are skipped as no real change.
                    setQuickInputVisible(true);
                }

                if (keyboardHeight < 100 && isShownQuickInput) {
                    //键盘回收
                    setQuickInputVisible(false);
                }
            }
        }
    };

    /**
     * Registered once for the frame's lifetime; the listener itself checks isShown so it has no
     * effect while hidden.
     */
    private void bindLayoutListeners() {
        mContext.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        ID_btn_search.setOnClickListener(this);
    }

    /**
     * Places the strip just above the keyboard: visible bottom minus status bar minus 40 dp, or
     * without the status bar in full screen. With bottom 1200, status bar 60 and 40 dp = 120 px,
     * the margin is 1020.
     */
    private void gotoShowQuickInputView() {
        final Rect r = new Rect();
        //获取当前界面可视部分
        mContext.getWindowVisibleDisplayFrame(r);
        //获取状态栏高度
        int statusBarHeight = m_DensityUtil.status_bar_height(this.getContext());
        int height40 = m_DensityUtil.getHeight(this.getContext(), 40.0f);
        int statusBarHeight1 = r.bottom - statusBarHeight - height40;
        if (a_ConfigManager.getInstance().get_isFullScreen()) {
            statusBarHeight1 = r.bottom - height40;
        }
        int topMargin = statusBarHeight1;

        // Repositions only on first show or when the margin moved by 10 px or more, which avoids
        // re-animating on small layout passes.
        if (!isShownQuickInput || Math.abs(the_Quickinput_view.getTopMargin() - topMargin) >= 10) {
            the_Quickinput_view.setTopMargin(topMargin);
            the_Quickinput_view.showQuickInputViewByAlphaAnimation();

            //设置快捷栏对齐地址栏
            if (isVerticalScreen()) {
                // The margin is saved per orientation, so gotoShow can tell whether one was
                // measured before; a square screen matches neither check and saves nothing.
                ConfigWrapper.putInt(string_VERTICAL_TOP_MARGIN, topMargin);
                ConfigWrapper.apply();
                gVertical_top_margin = topMargin;
            } else if (isHorizontalScreen()) {
                ConfigWrapper.putInt(string_HORIZONTAL_TOP_MARGIN, topMargin);
                ConfigWrapper.apply();
                gHorizontal_top_margin = topMargin;
            }
        }
    }

    /**
     * Hides the strip without clearing isShownQuickInput, unlike setQuickInputVisible(false).
     */
    public void hideQuickInputView() {
        the_Quickinput_view.setVisibility(View.GONE);
    }


    /**
     * The search button acts on its current label, set by afterTextChanged. Cancel here always
     * closes, even when the text is blank.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            String theCurrentText = ID_btn_search.getText().toString();
            if (theCurrentText.equals(getContext().getString(R.string.search))) {
                String searchKeyword = ID_edit_text.getText().toString();
                openUrlNow1(z_SearchUtils.getSearchUrlContainsKeyword(searchKeyword, KKApp.getKKAppContext()), searchKeyword);//点击,进行查询
            } else if (theCurrentText.equals(getContext().getString(R.string.cancel))) {
                gotoHide(true);
            } else if (theCurrentText.equals(getContext().getString(R.string.go))) {
                readyOpenUrlNow2();
            }
        } else if (v.getId() == R.id.btn_clear) {
            // Clearing the text already triggers the idle branch of afterTextChanged;
            // showHistoryViewPager then runs again.
            ID_edit_text.setText("");
            showHistoryViewPager();
        }
    }

    /**
     * Registers for history change notifications while visible; gotoHide removes the registration.
     * The host context must be an Activity, or the casts fail.
     */
    private void gotoShow() {
        d_HistoryManager.instance().gotoAdd(this);

        if (isHorizontalScreen()) {
            // Resize mode is forced only when no margin was ever saved for this orientation;
            // ShowSoftInputRunnable sets it again either way after the delay.
            if (gHorizontal_top_margin == 0) {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else if (isVerticalScreen()) {
            if (gVertical_top_margin == 0) {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // The keyboard is toggled now, then shown with SHOW_FORCED after 400 ms, once the frame is
        // visible and focused.
        theInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        ID_edit_text.requestFocus();
        setVisibility(View.VISIBLE);

        e_ThreadManager.postDelayed_Fun_C(new ShowSoftInputRunnable(), 400);
    }

    /**
     * Passing true restores the outer toolbar frame. Steps run in order: keyboard hidden while the
     * edit box still has a window token, frame hidden, results cleared, quick input hidden, hide
     * listener posted, then history observer removed.
     */
    public void gotoHide(boolean isShowToolBar) {
        if (isShowToolBar) {
            if (theViewFrame != null) {
                theViewFrame.setVisibility(VISIBLE);
            }
        }
        hideSoftInput();
        setVisibility(GONE);
        //SearchResultView
        theSearchResultView.clear();
        //QuickInputView
        setQuickInputVisible(false);

        e_ThreadManager.post_Fun_C(new HideListenerRunnable());

        d_HistoryManager.instance().gotoRemove(this);
    }

    /**
     * Only searches record the keyword in search history before opening.
     */
    private void openUrlNow1(String theRealUrl, String searchKeyword) {
        d_HistoryManager.instance().addSearchHistory(searchKeyword);
        gotoOpenUrlNow(theRealUrl, true);
    }

    private void openUrlNow2(String theRealUrl) {
        gotoOpenUrlNow(theRealUrl, false);
    }

    public void setHideListener(m_IHideListener hideListener) {
        mIHideListener = hideListener;
    }

    private void hideSoftInput() {
        // Needs the edit box's window token; with flag 0 the keyboard is hidden however it was
        // opened.
        theInputMethodManager.hideSoftInputFromWindow(ID_edit_text.getWindowToken(), 0);
    }

    private void showSoftInputDelayed() {
        if (null != theInputMethodManager) {
            // Runs 100 ms later so a dismissing dialog has released focus before the edit box
            // takes it back.
            e_ThreadManager.postDelayed_Fun_C(new FocusEditTextRunnable(), 100);
        }
    }

    /**
     * Handler for the quick-input strip, bound to it in bindDelegates.
     */
    private QuickInputView.INTERFACE_QuickInput the_Interface_Quickinput = new CLASS_Interface_QuickInput();

    /**
     * Suggested-URL clicks from the result list only fill the edit box, so they do not open
     * anything.
     */
    private SuggestUrl mISuggestUrl = new CLASS_SuggestUrl();

    public void setActivityXing(Activity activity) {
        mActivityXing = activity;
    }


    /**
     * Result-list URL clicks open directly as non-search URLs.
     */
    private g_IHistoryItemClick mIHistoryItemClick = new g_IHistoryItemClick() {
        @Override
        public void onItemUrlClick(String url) {
            openUrlNow2(url);
        }

        @Override
        public void onItemClick2() {

        }
    };

    /**
     * Requests camera and storage permission through AndPermission. When granted it launches the
     * scanner with a config that turns off beep, barcodes and full-screen scan; when denied it
     * opens this app's settings page and shows a long toast.
     */
    @Override
    public void showQRcodeActivity() {
        if (null != mActivityXing) {
            AndPermission.with(mActivityXing)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(mActivityXing, CaptureActivity.class);
                            /*ZxingConfig是配置类  可以设置是否显示底部布局，闪光灯，相册，是否播放提示音  震动等动能*/
                            ZxingConfig config = new ZxingConfig();
                            config.setPlayBeep(false);//是否播放扫描声音 默认为true
                            config.setShake(true);//是否震动  默认为true
                            config.setDecodeBarCode(false);//是否扫描条形码 默认为true
                            config.setReactColor(R.color.white);//设置扫描框四个角的颜色 默认为白色
                            config.setFrameLineColor(R.color.white);//设置扫描框边框颜色 默认无色
                            config.setFullScreenScan(false);//是否全屏扫描  默认为true  设为false则只会在扫描框中扫描
                            intent.putExtra("zxingConfig", config);
                            // The result returns to the host activity's onActivityResult under
                            // this request code, not to this view.
                            mActivityXing.startActivityForResult(intent, 0x03 * 0x100 + 0xE0);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Uri packageURI = Uri.parse("package:" + mActivityXing.getPackageName());
                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivityXing.startActivity(settingsIntent);
                    Toast.makeText(mActivityXing, "没有相机权限与存储权限,无法扫描", Toast.LENGTH_LONG).show();
                }
            }).start();
        }
    }

    /**
     * Called each time the overlay opens: it stores the toolbar frame to hide and restore, and
     * clears previousUrl. Actions 3 and 5 open empty, and action 4 opens with the given URL; when
     * that URL is empty, action 4 only clears mPageUrl and does not show the frame. Other codes do
     * nothing, and any exception is swallowed.
     */
    @Override
    public void handleAction(int openUrlAction, String url, View theViewFrame_) {
        try {
            theViewFrame = theViewFrame_;
            previousUrl = "";//重入同时制空上次链接
            switch (openUrlAction) {
                case 3:
                    mPageUrl = "";
                    showWithUrl(mPageUrl);
                    break;
                case 4:
                    if (TextUtils.isEmpty(url)) {
                        mPageUrl = "";
                    } else {
                        mPageUrl = url;
                        showWithUrl(url);
                    }
                    break;
                case 5:
                    mPageUrl = "";
                    showWithUrl(mPageUrl);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Orientation comes from the cached screen size in a_AppEnv; if width equals height, both
     * checks are false.
     */
    private boolean isHorizontalScreen() {
        return a_AppEnv.widthPixels > a_AppEnv.heightPixels;
    }

    private boolean isVerticalScreen() {
        return a_AppEnv.widthPixels < a_AppEnv.heightPixels;
    }

    /**
     * Asynchronous query; the result arrives in OftenHistorySearchCallbackImpl, which fills or
     * refreshes the adapter.
     */
    private void loadOftenHistory() {
        // 查询常用历史数据
        d_HistoryManager.instance().Often_queryOftenHistoryAllAsync(21, new OftenHistorySearchCallbackImpl());
    }

    //设置QuickInputView隐藏/显示
    private void setQuickInputVisible(boolean isShow) {
        // Showing hides the clear-all row so it does not sit under the strip.
        if (isShow) {
            ID_tv_clear.setVisibility(View.GONE);
            gotoShowQuickInputView();
            isShownQuickInput = true;
        } else {
            the_Quickinput_view.setVisibility(View.GONE);
            // On hide, the clear-all row comes back after 10 ms only if the history adapter holds
            // items; otherwise it stays hidden.
            if (theOftenHistoryAdapter != null && theOftenHistoryAdapter.getCount() != 0) {
                e_ThreadManager.postDelayed_Fun_C(new CLASS_Runnable_showTvClear(), 10);
            } else {
                ID_tv_clear.setVisibility(View.GONE);
            }
            isShownQuickInput = false;
        }
    }

    /**
     * Only notification type 25 is handled, by reloading often history; every other type is
     * ignored.
     */
    @Override
    public void DataChangeNotify(int DataAdapterType_) {
        switch (DataAdapterType_) {
            case 25: {
                loadOftenHistory();//加载数据
                break;
            }
        }
    }

    /**
     * Passes straight through to the suggestion view.
     */
    public void wantRemoveFromArrayList() {
        mSearchSuggestionView.gotoRemoveFromArrayList();
    }

    /**
     * A new dialog is built on each call and must be assigned before the list is built, because
     * the list items are inner instances of it. isOpenUrlNow decides whether the stored query is
     * searched again with the chosen engine.
     */
    public void gotoChangeSearchEngineDialog(boolean isOpenUrlNow) {
        mListIconDialog = new g_ListIconDialog(getContext());
        mListIconDialog.change_list_ListIconDialog(getArrayList_b_ListIconDialog(), a_ConfigManager.getInstance().Get_Search_Engine_Index());
        mListIconDialog.set_mOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check mark state is read before the new index is saved.
                view.findViewById(R.id.iv_check).setVisibility((a_ConfigManager.getInstance().Get_Search_Engine_Index() == position) ? View.VISIBLE : View.GONE);
                // The new index is saved and the engine list marked as modified; the row icon is
                // not refreshed here.
                a_ConfigManager.getInstance().Set_Search_Engine(position, true);
                a_ConfigManager.getInstance().SET_search_engine_modified();
                sendRecordTMP(position);
                autoSearch(isOpenUrlNow);
                if (mListIconDialog.isShowing()) {
                    mListIconDialog.dismiss();
                }
            }
        });
        // Dismissing the dialog, whether by a pick or by cancel, brings the keyboard back after
        // 100 ms.
        mListIconDialog.setOnDismissListener(new CLASS_OnDismissListener());
        mListIconDialog.show();
    }

    private void autoSearch(boolean isOpenUrlNow) {
        // Does nothing unless asked and a query is stored. The query is URL-decoded as UTF-8
        // first, so "a%20b" is searched as "a b".
        if (isOpenUrlNow && !TextUtils.isEmpty(theSearchKeyString)) {
            try {
                String searchUrl = z_SearchUtils.getSearchUrlContainsKeyword(URLDecoder.decode(theSearchKeyString, "UTF-8"), getContext());
                openUrlNow2(searchUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRecordTMP(int position) {
        //得到点击的EngineName
        try {
            String EngineName = null;
            if (mSearchEngineList != null && !b_ListUtils.isNullOrSizeZero(mSearchEngineList.getDataList())) {
                EngineName = mSearchEngineList.getDataList().get(position).getEngineName();
                if (null != EngineName) {
                    EngineName.isEmpty();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the built-in map when no engine list was parsed. Otherwise it sorts the parsed
     * list in place and skips entries without a name. Engines without a bundled icon show their
     * remote picture.
     */
    private ArrayList<g_ListIconDialog.b_ListIconDialog> getArrayList_b_ListIconDialog() {
        ArrayList<g_ListIconDialog.b_ListIconDialog> arrayList = new ArrayList<>();
        if (mSearchEngineList == null || b_ListUtils.isNullOrSizeZero(mSearchEngineList.getDataList())) {
            arrayList = getArrayList_Default();
        } else {
            //正排序
            Collections.sort(mSearchEngineList.getDataList());
            for (SearchEngineList.DataListBean dataListBean : mSearchEngineList.getDataList()) {
                if (dataListBean != null && dataListBean.getEngineName() != null) {
                    int endineIcon = z_SearchUtils.getEndineIcon_BySearchEngineName(dataListBean.getEngineName());
                    if (endineIcon == R.drawable.engin_default_bg) {
                        arrayList.add(mListIconDialog.new b_ListIconDialog(mListIconDialog, z_SearchUtils.getEndineNameForShow_BySearchEngineName(dataListBean.getEngineName()), dataListBean.getEnginePic()));
                    } else {
                        arrayList.add(mListIconDialog.new b_ListIconDialog(mListIconDialog, z_SearchUtils.getEndineNameForShow_BySearchEngineName(dataListBean.getEngineName()), endineIcon));
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Each map value must hold at least two ints: index 0 is the icon resource and index 1 is the
     * name string resource. Shorter or null values are skipped, and order follows the map's
     * iteration.
     */
    private ArrayList<g_ListIconDialog.b_ListIconDialog> getArrayList_Default() {
        ArrayList<g_ListIconDialog.b_ListIconDialog> arrayList = new ArrayList<>();
        Set<Map.Entry<String, int[]>>
                entryset = b_ConfigDefine.map_searchList_IconAndName.entrySet();
        for (Map.Entry<String, int[]> map : entryset) {
            if (map != null && map.getValue() != null && map.getValue().length >= 2) {
                arrayList.add(mListIconDialog.new b_ListIconDialog(mListIconDialog, getResources().getString(map.getValue()[1]), map.getValue()[0]));
            }
        }
        return arrayList;
    }

    /**
     * Reloads the engine list from config first. An out-of-range index is clamped to the last
     * entry and saved: with 3 engines, position 5 becomes 2.
     */
    public void refreshSearchEngineIconUI(int position) {
        //确认好图标,超出范围则切换到最后一个
        initSearchEngineList();//重新刷新数据

        if (mSearchEngineList == null || b_ListUtils.isNullOrSizeZero(mSearchEngineList.getDataList())) {
            //什么都不做
        } else {
            if (position >= mSearchEngineList.getDataList().size()) {
                position = mSearchEngineList.getDataList().size() - 1;
                a_ConfigManager.getInstance().Set_Search_Engine(position, false);//更新并自动保存
            }
            try {
                int searchEngineIcon = z_SearchUtils.getEndineIcon_BySearchEngineName(mSearchEngineList.getDataList().get(position).getEngineName());
                // No bundled icon for this name: load the engine's picture, with the default
                // background as placeholder.
                if (searchEngineIcon == R.drawable.engin_default_bg) {
                    //默认缺省的位置
                    ImageLoadUtils.loadImage02(getContext(), mSearchEngineList.getDataList().get(position).getEnginePic(), ID_search_engine_icon, R.drawable.engin_default_bg, z_SearchUtils.getEndineIcon_BySearchEngineName(mSearchEngineList.getDataList().get(position).getEngineName()));
                } else {
                    ID_search_engine_icon.setImageResource(searchEngineIcon);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Lets the host seed the query used by autoSearch without typing.
     */
    public void setSearchKey(String searchKey) {
        theSearchKeyString = searchKey;
    }

    /**
     * Posted by gotoHide so the hide listener runs after the frame has finished hiding.
     */
    class HideListenerRunnable implements Runnable {
        @Override
        public void run() {
            if (mIHideListener != null) {
                mIHideListener.onHide();
            }
        }
    }

    class CLASS_Runnable_refreshSearchEngineIconUI implements Runnable {
        @Override
        public void run() {
            refreshSearchEngineIconUI(a_ConfigManager.getInstance().Get_Search_Engine_Index());
        }
    }

    /**
     * Picking from the icon never re-runs the search, because it passes false.
     */
    class CLASS_OnClickListener_gotoChangeSearchEngineDialog implements OnClickListener {
        @Override
        public void onClick(View v) {
            hideSoftInput();
            gotoChangeSearchEngineDialog(false);
        }
    }

    /**
     * Asks for confirmation; only OK deletes all often history, and the refreshed list then
     * arrives through the history observer.
     */
    class CLASS_OnClickListener_DeleteAllOftenHistory implements OnClickListener {
        @Override
        public void onClick(View v) {
            final c_CommonDialog tmp_Dialog1 = new c_CommonDialog(getContext(), getContext().getString(R.string.tips), getContext().getString(R.string.clear_all));
            tmp_Dialog1.setTextAndOnClickListener_ButtonCancel(getContext().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tmp_Dialog1.dismiss();
                }
            });
            tmp_Dialog1.setTextAndOnClickListener_ButtonOK(getContext().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tmp_Dialog1.dismiss();
                    d_HistoryManager.instance().deleteAllOftenHistory();
                }
            });
            tmp_Dialog1.show();
        }
    }

    class OftenHistoryListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped often-history row as a non-search URL.
            openUrlNow2(theOftenHistoryAdapter.gotoGet(position).getTheUrl());
        }
    }

    class CLASS_Runnable_showTvClear implements Runnable {
        @Override
        public void run() {
            ID_tv_clear.setVisibility(View.VISIBLE);
        }
    }

    class CLASS_OnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showSoftInputDelayed();
        }
    }

    /**
     * The result is handled through e_ThreadManager before touching views. The adapter is created
     * once and later refreshed with gotoClear, and the clear-all row shows only for a non-empty
     * list; a null list still creates the adapter.
     */
    class OftenHistorySearchCallbackImpl implements a_IOftenHistorySearchCallback {
        @Override
        public void onOftenHistoryResult(final List<e_HistoryOftenInfo> theSiteList) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    if (theSiteList != null && theSiteList.size() > 0) {
                        if (theOftenHistoryAdapter == null) {
                            theOftenHistoryAdapter = new k_OftenHistoryAdapter(KKApp.getKKAppContext(), theSiteList, mIOftenHistoryItemClik);
                            ID_often_history_listview.setAdapter(theOftenHistoryAdapter);
                            ID_tv_clear.setVisibility(View.VISIBLE);
                        } else {
                            theOftenHistoryAdapter.gotoClear(theSiteList);
                            theOftenHistoryAdapter.notifyDataSetChanged();
                            ID_tv_clear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (theOftenHistoryAdapter == null) {//初始化点那个adapter
                            theOftenHistoryAdapter = new k_OftenHistoryAdapter(KKApp.getKKAppContext(), theSiteList, mIOftenHistoryItemClik);
                            ID_often_history_listview.setAdapter(theOftenHistoryAdapter);
                            ID_tv_clear.setVisibility(View.GONE);
                        } else {
                            theOftenHistoryAdapter.gotoClear(theSiteList);
                            theOftenHistoryAdapter.notifyDataSetChanged();
                            ID_tv_clear.setVisibility(View.GONE);
                        }
                    }
                }

            });
        }
    }

    class CLASS_SuggestUrl implements SuggestUrl {
        @Override
        public void onSuggestUrlClick(String url) {
            // Setting the text runs afterTextChanged; the caret goes to the end so typing
            // continues after the URL.
            ID_edit_text.setText(url);
            ID_edit_text.setSelection(url.length());
        }
    }

    class CLASS_Interface_QuickInput implements QuickInputView.INTERFACE_QuickInput {
        //处理QuickInputViewNew的接口
        @Override
        public void insertStringToAddressBarEditText(String insert_theAddressBarEditText_string) {
            //判断前面为.,后面又是.的情况
            Editable editable = ID_edit_text.getText();
            int start = ID_edit_text.getSelectionStart();
            int end = ID_edit_text.getSelectionEnd();
            if (end - start != 0) {
                editable.delete(start, end);
            }
            //插入

            if (insert_theAddressBarEditText_string.startsWith(".") && editable.toString().endsWith(".")) {
                editable.insert(start, insert_theAddressBarEditText_string.substring(1));//.jp /.com .org
            } else {
                editable.insert(start, insert_theAddressBarEditText_string);
            }
        }
    }

    class ShowSoftInputRunnable implements Runnable {
        @Override
        public void run() {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //弹起输入法
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, such as by
            // hideSoftInput in gotoHide.
            imm.showSoftInput(ID_edit_text, InputMethodManager.SHOW_FORCED);
        }
    }

    class FocusEditTextRunnable implements Runnable {
        @Override
        public void run() {
            // Focus is taken before asking for the keyboard, since the input method attaches to
            // the focused view.
            ID_edit_text.requestFocus();
            theInputMethodManager.showSoftInput(ID_edit_text, 0);
        }
    }

    class CLASS_reloadSearchAd implements Runnable {
        @Override
        public void run() {
            if (theCustomAdBannerView.getVisibility() == View.VISIBLE) {
                a_AdManager.instance().loadSearchAd_XingFB();
            }
        }
    }
}
