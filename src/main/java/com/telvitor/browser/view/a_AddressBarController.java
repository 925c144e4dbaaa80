/*
 * Drives the browser's top address bar. It looks up the bar's views in the activity and wires
 * their clicks, switches between the refresh and stop buttons, and sets the URL or page-title text
 * and the search engine icon. initIDS must run before any other method that touches a view,
 * because every view field stays null until it does. Showing and hiding the toolbar goes through
 * needShowToolbar and isAnimating, and the content layout's top margin makes room for the toolbar
 * unless a_AppEnv.skipToolbarMargin is set. Clicks go to the current tab from TabViewManager, to
 * SearchFrame, or to the more-menu opener passed to the constructor.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonProgressBar1;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.impl.b_AddressBarImpl;
import com.telvitor.browser.impl.f_ProgressBarImpl;
import com.telvitor.browser.kklibrary.bean.SearchEngineList;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.c_IAddressBar;
import com.telvitor.browser.interfaces.q_IOpenToolBarTopMore;
import com.telvitor.browser.interfaces.s_IProgressCallback;
import com.telvitor.browser.interfaces.z_IShowOrHideDelegate;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.z_SearchUtils;

/**
 * 地址栏
 */

public class a_AddressBarController implements View.OnClickListener, z_IShowOrHideDelegate {

    private static final String theActivityTAG = "a_AddressBarController";

    private ViewGroup contentLayout;
    private Activity mActivity;
    private q_IOpenToolBarTopMore theIOpenToolBarTopMore;
    private View ID_icon_framelayout;

    private View ID_toolbar_top;
    private View ID_btn_refresh;
    private View ID_btn_stop;

    //地址栏的搜索图标
    private View ID_search_icon;
    //搜索引擎图标
    private ImageView ID_search_engine_icons;
    //搜索引擎数据
    private SearchEngineList theSearchEngineList;


    public TextView ID_text_url;
    /**
     * Whether the toolbar is meant to be visible. It is cleared only by hideToolbarWithAnimation,
     * and the show paths set it back to true.
     */
    private boolean needShowToolbar = true;

    private c_IAddressBar theIAddressBar;
    private s_IProgressCallback theIProgressCallback;

    private CommonProgressBar1 ID_progress;
    private CommonProgressBar1 ID_fullscreen_progress;
    /**
     * Set true when a show or hide animation starts and false when it ends, so
     * updateToolbarOnScroll does not change the margin while an animation runs.
     */
    private boolean isAnimating = false;
    private SearchFrame theSearchFrame;
    private ImageView ID_tool_bar_more;


    /**
     * Instantiates a new address bar controller.
     *
     * @param theIOpenToolBarTopMore the more menu opener
     * @param mActivity              the activity
     * @param contentLayout          the content layout
     * @param theSearchFrame         the search frame
     */
    public a_AddressBarController(q_IOpenToolBarTopMore theIOpenToolBarTopMore, Activity mActivity, ViewGroup contentLayout, SearchFrame theSearchFrame) {
        this.mActivity = mActivity;
        this.contentLayout = contentLayout;
        this.theSearchFrame = theSearchFrame;
        this.theIOpenToolBarTopMore = theIOpenToolBarTopMore;
    }

    //加载搜索引擎数据
    private void loadSearchEngineList() {
        Gson theGson = new Gson();
        String ThelastListData = a_ConfigManager.getInstance().GET_search_engine_last_list();
        // Gson returns null for a null or empty string, so this field can be null afterwards;
        // refreshSearchEngineIconUI_AddressBar checks for that before use.
        theSearchEngineList = theGson.fromJson(ThelastListData, SearchEngineList.class);
    }

    /**
     * Init id s.
     */
    public void initIDS() {
        // 加载搜索引擎图标数据
        loadSearchEngineList();
        // Every view field is looked up here, so calling a show, hide or update method before
        // initIDS fails on a null view.
        ID_toolbar_top = mActivity.findViewById(R.id.toolbar_top);
        ID_btn_refresh = mActivity.findViewById(R.id.btn_refresh);
        ID_btn_stop = mActivity.findViewById(R.id.btn_stop);

        ID_search_icon = mActivity.findViewById(R.id.search_icon);

        // The engine icon view must be found before the refresh two lines down, because that
        // refresh sets its image from the saved engine index.
        ID_search_engine_icons = (ImageView) mActivity.findViewById(R.id.search_engine_icons);
        ID_icon_framelayout = mActivity.findViewById(R.id.icon_framelayout);
        refreshSearchEngineIconUI_AddressBar(a_ConfigManager.getInstance().Get_Search_Engine_Index());

        ID_text_url = (TextView) mActivity.findViewById(R.id.text_url);
        ID_tool_bar_more = (ImageView) mActivity.findViewById(R.id.tool_bar_more);
        ID_progress = (CommonProgressBar1) mActivity.findViewById(R.id.progress);
        ID_fullscreen_progress = (CommonProgressBar1) mActivity.findViewById(R.id.fullscreen_progress);

        // The progress callback wraps this address bar impl, so both work on the same toolbar,
        // progress bars and refresh and stop buttons.
        theIAddressBar = new b_AddressBarImpl(ID_toolbar_top, ID_progress, ID_fullscreen_progress, ID_btn_refresh, ID_btn_stop);
        theIProgressCallback = new f_ProgressBarImpl(theIAddressBar);

        ID_btn_refresh.setOnClickListener(this);
        ID_btn_stop.setOnClickListener(this);
        ID_search_engine_icons.setOnClickListener(this);
        ID_tool_bar_more.setOnClickListener(this);
        // rl_search is not kept in a field; its clicks are handled by the rl_search case in
        // onClick.
        mActivity.findViewById(R.id.rl_search).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                //重新加载
                reloadPage();
                break;
            case R.id.btn_stop:
                stopLoading();
                break;
            case R.id.search_engine_icons:
                //更改搜索引擎界面
                if (theSearchFrame != null) {
                    theSearchFrame.gotoChangeSearchEngineDialog(true);
                }
                break;
            case R.id.tool_bar_more:
                //多选弹框菜单
                openMoreMenu();
                // Sets the toolbar VISIBLE directly, without changing needShowToolbar or the
                // content margin.
                showToolbar();
                break;
            case R.id.rl_search:
                startSearch();
                break;
        }
    }

    private void openMoreMenu() {
        theIOpenToolBarTopMore.openMoreMenu();
    }

    /**
     * 显示重新加载
     */
    public void showRefreshButton() {
        // Refresh and stop share one slot: each method leaves exactly one of them visible, and the
        // other GONE so it takes no space.
        ID_btn_refresh.setVisibility(View.VISIBLE);
        ID_btn_stop.setVisibility(View.GONE);
    }

    /**
     * 显示暂停
     */
    public void showStopButton() {
        ID_btn_refresh.setVisibility(View.GONE);
        ID_btn_stop.setVisibility(View.VISIBLE);
    }

    /**
     * Gets address bar.
     *
     * @return the address bar
     */
    public c_IAddressBar getAddressBar() {
        return theIAddressBar;
    }

    /**
     * Gets progress callback.
     *
     * @return the progress callback
     */
    public s_IProgressCallback getProgressCallback() {
        return theIProgressCallback;
    }

    private void hideProgress() {
        ID_progress.setVisibility(View.INVISIBLE);
    }

    private void hideFullscreenProgress() {
        ID_fullscreen_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Show toolbar.
     */
    public void showToolbar() {
        ID_toolbar_top.setVisibility(View.VISIBLE);
    }

    /**
     * Hide toolbar.
     */
    public void hideToolbar() {
        ID_toolbar_top.setVisibility(View.GONE);
    }


    /**
     * Mark need show toolbar.
     */
    public void markNeedShowToolbar() {
        needShowToolbar = true;
    }

    @Override
    public void toggleToolbar() {
        toggleToolbarState();
    }

    @Override
    public void hideToolbarWithAnimation() {
        // Animates only on a change from wanted to not wanted. For example, a first call with the
        // flag true animates out, and a second call finds it false and does nothing.
        boolean showing = needShowToolbar;
        needShowToolbar = false;
        if (showing) {
            hideToolbarAnimated();
        }
    }

    @Override
    public void show() {
        ID_toolbar_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        ID_toolbar_top.setVisibility(View.GONE);
    }

    private void reloadPage() {

        // There are three cases. With no tab URL, whatever the user typed is loaded through
        // getCurrentInputUrl. On the bundled home page, the address text is loaded. Otherwise, the
        // tab simply reloads.
        String nowURL = TabViewManager.instance().getNowURL();
        if (TextUtils.isEmpty(nowURL)) {
            TabViewManager.instance().getCurrentTab().loadUrl(getCurrentInputUrl(), 0);
        } else if (nowURL.equals("file:///android_asset/html/home.html")) {
            TabViewManager.instance().getCurrentTab().loadUrl(ID_text_url.getText().toString(), 0);
        } else {
            TabViewManager.instance().getCurrentTab().reload();
        }
    }

    private void stopLoading() {


        TabViewManager.instance().getCurrentTab().stopLoading();
    }

    /**
     * Shows the toolbar, or adjusts the content margin if it is already shown.
     *
     * @param isAnimated the is animated
     */
    public void updateToolbarOnScroll(boolean isAnimated) {
        // If the toolbar is not on screen, it slides in. If it is already shown and no animation
        // is running, the only work left is to make sure the content margin is set.
        needShowToolbar = true;
        if (!ID_toolbar_top.isShown()) {
            showToolbarAnimated(isAnimated);
        } else if (isAnimated && ID_toolbar_top.isShown() && !isAnimating) {
            adjustContentMargin();
        }
    }




    /**
     * Toggle toolbar state.
     */
    public void toggleToolbarState() {
        // This never hides the toolbar. A hidden bar slides in. A bar that is visible while the
        // flag was false is shown without animation. A bar that is visible while the flag was
        // already true only gets its margin checked.
        boolean showing = needShowToolbar;
        needShowToolbar = true;
        if (!ID_toolbar_top.isShown()) {
            showToolbarAnimated(true);
        } else if (showing != needShowToolbar) {
            showToolbar();
        } else {
            adjustContentMargin();
        }
    }


    /**
     * Show url.
     *
     * @param url the url
     */
    public void showUrl(String url) {
        // A null URL is ignored, and while the home page shows, the address text is left as it is.
        if (url != null) {
            if (!TabViewManager.instance().isHomeShowing()) {
                ID_text_url.setText(url);
            }
        }
    }

    private void hideToolbarAnimated() {
        Animation inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.addressbar_out);
        ID_toolbar_top.startAnimation(inAnim);
        // The content margin is cleared as the slide-out starts, so the page moves up at once
        // instead of after the animation.
        if (!a_AppEnv.skipToolbarMargin) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(params);
        }

        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // With skipToolbarMargin the bar becomes GONE. Otherwise it becomes INVISIBLE,
                // which keeps its layout space. Either way isShown is false afterwards, so the
                // show paths will bring it back.
                if (a_AppEnv.skipToolbarMargin) {
                    ID_toolbar_top.setVisibility(View.GONE);
                } else {
                    ID_toolbar_top.setVisibility(View.INVISIBLE);
                }
                isAnimating = false;
            }
        });
    }

    private void showToolbarAnimated(final boolean isAnimated) {
        Animation inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.addressbar_in);
        ID_toolbar_top.startAnimation(inAnim);
        // The bar is made VISIBLE right after the animation starts, so it is drawn while it slides
        // in.
        ID_toolbar_top.setVisibility(View.VISIBLE);

        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The margin is set only when the animation ends, once the bar has a measured
                // height. The margin is the bar height minus m_DensityUtil.getHeight for 4.0F,
                // minus 1. For example, a height of 150 with 12 from getHeight gives a top margin
                // of 137.
                if (isAnimated && !a_AppEnv.skipToolbarMargin) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.setMargins(0, ID_toolbar_top.getHeight() - m_DensityUtil.getHeight(mActivity, 4.0F) - 1, 0, 0);
                    contentLayout.setLayoutParams(params);
                }
                ID_toolbar_top.setVisibility(View.VISIBLE);
                isAnimating = false;
            }
        });
    }

    private void adjustContentMargin() {
        if (!a_AppEnv.skipToolbarMargin) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // Only a zero or negative margin is replaced, so a margin already set by an earlier
            // show is kept.
            if (params.topMargin <= 0) {
                params.setMargins(0, ID_toolbar_top.getHeight() - m_DensityUtil.getHeight(mActivity, 4.0F) - 1, 0, 0);
                contentLayout.setLayoutParams(params);
            }
        }
    }


    /**
     * Update title for url.
     *
     * @param url the url
     */
    public void updateTitleForUrl(String url) {
        // On the home page, the bar shows the search hint and search icon, and both progress bars
        // and the toolbar are hidden. The method returns early, so the more menu is not closed.
        if (TabViewManager.instance().isHomeShowing()) {
            ID_search_icon.setVisibility(View.VISIBLE);
            ID_text_url.setText(mActivity.getString(R.string.search_input_hint));
            hideProgress();
            hideFullscreenProgress();
            hideToolbar();
            return;
        }
        ID_search_icon.setVisibility(View.GONE);
        theIOpenToolBarTopMore.closeMoreMenu();
        if (url != null) {
            // For about:blank the current text is kept. For any other URL, the title stored in
            // history replaces it. With a null URL, the hint is filled in only when the field is
            // empty.
            if (!url.equals("about:blank")) {
                String title = d_HistoryManager.instance().getTitleByUrl(url);
                ID_text_url.setText(title);
            }
        } else if (ID_text_url.getText() == null || ID_text_url.getText().length() == 0) {
            ID_text_url.setText(mActivity.getString(R.string.search_input_hint));
        }
    }

    /**
     * Show search mode.
     */
    public void showSearchMode() {
        ID_search_icon.setVisibility(View.VISIBLE);
        hideProgress();
        hideFullscreenProgress();
        hideToolbar();
    }

    /**
     * Gets current input url.
     *
     * @return the current input url
     */
    public String getCurrentInputUrl() {
        String nowURL = TabViewManager.instance().getNowURL();
        // The typed text is used only when the tab has no URL and the text is not the hint itself.
        // In every other case nowURL is returned, which may be empty or null. For example, with no
        // URL and the hint shown, the empty nowURL is returned.
        if (TextUtils.isEmpty(nowURL)) {
            String url = ID_text_url.getText().toString();
            if (!url.equals(mActivity.getResources().getString(R.string.search_input_hint))) {
                return url;
            }
        }
        return nowURL;
    }

    /**
     * Start search.
     */
    public void startSearch() {
        String query = getCurrentInputUrl();
        // The action code and anchor view depend on whether the home page or the content frame is
        // showing. If theSearchFrame is null, the click does nothing.
        if (TabViewManager.instance().isHomeShowing()) {
            if (theSearchFrame != null) {
                theSearchFrame.handleAction(3, query, mActivity.findViewById(R.id.home_frame));
            }
        } else {
            if (theSearchFrame != null)
             {
                theSearchFrame.handleAction(4, query, mActivity.findViewById(R.id.content_frame));
            }
        }
    }

    @Override
    public boolean isShown() {
        return ID_toolbar_top.isShown();
    }

    /**
     * Refresh search engine icon ui address bar.
     * 刷新地址栏上的搜索引擎按钮图标
     *
     * @param displayIndex the display index
     */
    public void refreshSearchEngineIconUI_AddressBar(int displayIndex) {
        // The engine list is parsed again on every call, so a list saved since the last call is
        // picked up.
        loadSearchEngineList();
        if (theSearchEngineList == null) {
            return;
        }
        if (b_ListUtils.isNullOrSizeZero(theSearchEngineList.getDataList())) {
            return;
        }
        // An index past the end falls back to the last engine. For example, with 3 engines, index
        // 5 becomes 2.
        if (displayIndex >= theSearchEngineList.getDataList().size()) {
            displayIndex = theSearchEngineList.getDataList().size() - 1;
        }
        try {
            int engineDefaultIcon = z_SearchUtils.getEndineIcon_BySearchEngineName(theSearchEngineList.getDataList().get(displayIndex).getEngineName());
            // A bundled icon is used when the engine name maps to one. Otherwise the engine's
            // picture is loaded, with the default icon as its placeholder.
            if (engineDefaultIcon != R.drawable.engin_default_bg) {
                ID_search_engine_icons.setImageResource(engineDefaultIcon);
            } else {
                ImageLoadUtils.loadImage02(mActivity,
                        theSearchEngineList.getDataList().get(displayIndex).getEnginePic(),
                        ID_search_engine_icons,
                        R.drawable.engin_default_bg,
                        z_SearchUtils.getEndineIcon_BySearchEngineName(theSearchEngineList.getDataList().get(displayIndex).getEngineName()));
            }
        } catch (NullPointerException exception) {
            // A null engine entry or field only prints the trace and leaves the previous icon in
            // place.
            exception.printStackTrace();
        }
    }

    /**
     * Sets icon frame visibility.
     *
     * @param visibility the visibility
     */
    public void setIconFrameVisibility(int visibility) {
        ID_icon_framelayout.setVisibility(visibility);
    }
}
