/*
 * Drives the home page inside a tab: it looks up the logo grid, scroll view and ad containers in
 * the supplied view group, fills the site grid from local storage or from the server, and starts
 * ads and the web card controller during construction. The constructor also registers with
 * EventBus so later sync and notification events reload sites or refresh ads on the main thread,
 * and release must be called to unregister. bindDelegates has to follow construction: it stores
 * the delegates and only then installs the click and touch listeners, whose handlers call the
 * slide and full-screen delegates without null checks. Touches on the scroll view record a down
 * point, turn horizontal moves into back or forward slides depending on a config mode and the
 * current tab's history, and report the end of the gesture on release.
 */
package com.telvitor.browser.tabview;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.homecenter.HomeSiteUtil;
import com.telvitor.browser.homecenter.customlogo.HomeLogoView;
import com.telvitor.browser.homecenter.webcard.HomeWebCardController;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.bean.events.AppNotificationEvent;
import com.telvitor.browser.kklibrary.bean.events.SyncHomeSiteEvent;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.w_ISearchFrame;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.push.callback.IAllSiteListCallback;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.view.ObservableScrollView;
import com.telvitor.browser.view.ToolbarBottomController;
import com.telvitor.business.ad_business.a_AdManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页搜索视图：搜索框、首页站点、首页广告及左右滑动前进/后退手势。
 */
public class HomeSearchView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Root of every findViewById lookup here; release sets it to null, after which getActivityXING
     * or gotoNativeAdAtHome would throw a NullPointerException.
     */
    private ViewGroup theViewGroup;

    private w_ISearchFrame theSearchFrame;
    private k_IFullScreenDelegate theFullScreenDelegate;
    private ToolbarBottomController theToolbarBottomController;
    private aa_ISlideDelegate theSlideDelegate;
    private IEditLogo theEditLogo;

    private HomeLogoView ID_view_homepage_logo;
    private ObservableScrollView ID_home_scroll_view;
    private View ID_home_frame;

    /**
     * First Y of a move sequence, captured on the first move and reset to 0 on touch up, with 0
     * meaning not yet captured.
     */
    private float startY;
    private View.OnTouchListener theHomeScrollViewOnTouchListener;

    /**
     * Gesture origin, set on touch down; 0 means unset, so onTouchMove re-captures it from the
     * first move after touch up has reset it.
     */
    private float downX;
    private float downY;
    /**
     * Read only through isSlidingBack, whose result the touch handlers return when no slide fires;
     * a positive value would mark those touch events as consumed.
     */
    private float slideDistance;

    // 首页 Web 推荐卡片控制器
    private HomeWebCardController theHomeWebCardController;

    /**
     * initIDS runs before registering, so the type 1 notification inside initIDS is a direct
     * method call, not an EventBus delivery.
     */
    public HomeSearchView(ViewGroup theViewGroup) {
        this.theViewGroup = theViewGroup;
        this.initIDS();
        EventBus.getDefault().register(this);
    }

    private Activity getActivityXING() {
        // Throws ClassCastException if the view group's context is not itself an Activity.
        return (Activity) (theViewGroup.getContext());
    }

    public View getHomeFrame() {
        return this.ID_home_frame;
    }

    public void bindDelegates(ToolbarBottomController theToolbarBottomController,
                              w_ISearchFrame theSearchFrame,
                              aa_ISlideDelegate theSlideDelegate,
                              k_IFullScreenDelegate theFullScreenDelegate,
                              IEditLogo theEditLogo) {
        this.theSearchFrame = theSearchFrame;
        this.theToolbarBottomController = theToolbarBottomController;
        this.theSlideDelegate = theSlideDelegate;
        this.theFullScreenDelegate = theFullScreenDelegate;
        this.theEditLogo = theEditLogo;
        // setupHomeLogo already ran in the constructor while this field was still null, so the
        // edit callback reaches the logo view here.
        if (this.theEditLogo != null) {
            this.ID_view_homepage_logo.setIEditLogo(this.theEditLogo);
        }

        // Listeners are attached only now, so no touch reaches onTouchDown before the slide and
        // full-screen delegates are stored.
        bindClickListeners();
    }

    /**
     * 统一的初始化
     */
    private void initIDS() {
Log.e("DebugTag","测试9191-initIDS");

        ID_home_frame = theViewGroup.findViewById(R.id.home_frame);

        ID_home_scroll_view = theViewGroup.findViewById(R.id.home_scroll_view);

        ID_view_homepage_logo = theViewGroup.findViewById(R.id.view_homepage_logo);
        // Must follow the two lookups above, because the logo view receives the scroll view in
        // initLogoItems.
        setupHomeLogo();

        // 初始化首页推荐站点卡片控制器。
        initWebCardController();

        // 首页原生广告由 AppNotificationEvent(type=1) 驱动 gotoNativeAdAtHome()。
        onAppNotificationEvent(new AppNotificationEvent(1));

        // 回桌面插屏广告初始化
        a_AdManager.instance().initBackHomeInterstitialAd_XingAdmob();
    }

    /**
     * 首页广告：FB 原生广告；2023-12-26 之后再加载 Banner 广告。
     */
    private void gotoNativeAdAtHome() {
        a_AdManager.instance().showHomeAdBy_XingFB(theViewGroup.findViewById(R.id.native_ad_container_xingfb));
        // The cutoff is a fixed local-time day: clear zeroes every field so the instant is
        // midnight, and Calendar months are zero-based, hence 12 - 1.
        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.set(2023, 12 - 1, 26);
        long timeInMillis = instance.getTimeInMillis();
        // Before the cutoff only the first container is filled; from then on a banner is also
        // loaded into the second container.
        if (System.currentTimeMillis() > timeInMillis) {
            a_AdManager.instance().loadHomeAd_Banner_Xing(getActivityXING(), theViewGroup.findViewById(R.id.native_ad_container_xinggdt));
        }
    }


    /**
     * 首页站点：已修改过则用本地站点，否则加载服务端站点
     */
    private void setupHomeLogo() {

        // If the layout has no logo view, no sites are loaded at all.
        if (ID_view_homepage_logo != null) {
            // 1. 先设置参数（编辑管理所需）
            ID_view_homepage_logo.initLogoItems(ID_home_scroll_view);
            if (theEditLogo != null) {
                ID_view_homepage_logo.setIEditLogo(theEditLogo);
            }

            // 2. 加载站点
            if (a_ConfigManager.getInstance().get_IS_MODIFIED_HOME_SITE()) {
                loadLocalSites();
            } else {
                loadSitesFromServer();
            }
        }
    }

    private void loadSitesFromServer() {
        final HomeSearchView self = this;
        // The first argument 0 is the same site type later passed to deleteByType and
        // compensateSites.
        SiteManager.instance().loadAllSiteList(0, new IAllSiteListCallback() {
            @Override
            public void onSitesLoaded(List<Site> sites) {
                // 拿到服务端站点列表 -> 更新UI并保存
                if (KKApp.getKKApp().isFirstRun() || KKApp.getKKApp().isVersionUpgraded()) {
                    self.loadLocalSites();
                } else {
                    // 转换为 HomeSite -> 更新UI -> 存库
                    final List<HomeSite> homeSites = new ArrayList<>();
                    int count = sites.size();
                    for (int i = 0; i < count; i++) {
                        // Each site keeps its server order as its position, so with 8 sites the
                        // positions run 0 to 7, the more entry gets 8 and the add entry gets 9.
                        HomeSite hs = new HomeSite(sites.get(i), i, false);
                        homeSites.add(hs);
                    }
                    // 添加更多和添加按钮
                    homeSites.add(HomeSiteUtil.homesite_Of_SiteIdMore(count));
                    homeSites.add(HomeSiteUtil.homesite_Of_SiteIdAdd(count + 1));

                    // 更新ui
                    ID_view_homepage_logo.updateSites(homeSites);

                    // 保存DB
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            // Saves first, then deletes type 0 site info; if saveHomeSites throws
                            // SQLException the delete is skipped and the error is only printed.
                            try {
                                SiteManager.instance().saveHomeSites(homeSites);
                                c_SiteInfoApi.getInstance(a_CustomOpenHelper
                                        .getInstance(KKApp.getKKAppContext())).deleteByType(0);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSitesEmpty() {
                // Stored sites are shown first; only when the user has not edited the home sites
                // is SiteManager asked to compensate type 0 sites.
                self.loadLocalSites();

                boolean isModify = a_ConfigManager.getInstance().get_IS_MODIFIED_HOME_SITE();
                if (!isModify) {
                    SiteManager.instance().compensateSites(0);
                }

            }

            @Override
            public void onError(Exception e) {
                // Any load failure falls back to the stored sites without retrying.
                self.loadLocalSites();
            }

        });
    }


    /**
     * 初始化首页 Web 推荐站点卡片控制器。
     */
    private void initWebCardController() {
Log.e("DebugTag","测试9191-100B进入mmm18031_k");
        // The null check keeps a single controller per view even if this runs again.
        if (theHomeWebCardController == null) {
            theHomeWebCardController = new HomeWebCardController(theViewGroup);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncHomeSite(SyncHomeSiteEvent homesiteEvent) {
        // The cache is cleared before reading, so the reload after a sync does not start from a
        // cache filled earlier.
        SiteManager.instance().clearCache();
        loadLocalSites();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNotificationEvent(AppNotificationEvent notificationEvent) {
        // Delivered on the main thread because gotoNativeAdAtHome works with views; other types
        // fall through without effect.
        switch (notificationEvent.getNotificationEventType()) {
            case 1:
                // 更新原生广告
                gotoNativeAdAtHome();
                break;
            default:
                break;
        }
    }

    private void loadLocalSites() {
        // Reached from the server callbacks, the sync event and setupHomeLogo; it replaces the
        // whole grid with what SiteManager returns.
        ID_view_homepage_logo.updateSites(SiteManager.instance().getLocalHomeSites());
    }

    private void bindClickListeners() {
        theViewGroup.findViewById(R.id.search_box_icon).setOnClickListener(this);
        theViewGroup.findViewById(R.id.search_box_qrcode).setOnClickListener(this);

        createTouchListener();

        ID_home_scroll_view.setScrollDurationFactor(3);

        ID_home_scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        ID_home_scroll_view.setOnTouchListener(theHomeScrollViewOnTouchListener);

    }

    private void createTouchListener() {
        theHomeScrollViewOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch while the scroll view sits at or above its top snaps it back to 0,
                // ahead of the gesture handling.
                if (null != ID_home_scroll_view && ID_home_scroll_view.getScrollY() <= 0) {
                    ID_home_scroll_view.smoothScrollTo(0, 0);
                }

                int action = event.getAction();
                // Actions other than down, up and move, such as cancel or extra pointers, fall
                // through to isSlidingBack without resetting the stored origin.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        return onTouchDown(event);
                    case MotionEvent.ACTION_UP:
                        return onTouchUp(event);
                    case MotionEvent.ACTION_MOVE:
                        return onTouchMove(event);
                }
                return isSlidingBack();
            }
        };
    }

    private boolean onTouchUp(MotionEvent e) {
        // Resetting the origin to 0 marks it unset, so a move sequence without a fresh down
        // re-captures it in onTouchMove.
        downX = 0;
        downY = 0;

        // The end position is reported on every up, whether or not a slide fired.
        theSlideDelegate.onSlideEnd(e.getX(), e.getY());

        startY = 0;

        return isSlidingBack();
    }

    private boolean isSlidingBack() {
        return slideDistance > 0;
    }

    private boolean onTouchDown(MotionEvent e) {


        // Each new touch calls restoreFullScreen on the delegate before the start point is
        // recorded and reported.
        theFullScreenDelegate.restoreFullScreen();
        downX = e.getX();
        downY = e.getY();

        theSlideDelegate.onSlideStart(downX, downY);


        return isSlidingBack();
    }

    private void slideBack(MotionEvent e) {
        // The delegate gets the horizontal distance from the down point as a positive value: with
        // down at 40 and the move at 190 it receives 150. This runs on every qualifying move, so
        // the distance grows as the finger travels.
        theSlideDelegate.onSlideBack(Math.abs(e.getX() - downX));
        MotionEvent cancelEvent = MotionEvent.obtain(e);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (e.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
    }

    private void slideForward(MotionEvent e) {
        // Same measure as slideBack: a move from x 300 to x 120 passes 180.
        theSlideDelegate.onSlideForward(Math.abs(e.getX() - downX));
        MotionEvent cancelEvent = MotionEvent.obtain(e);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (e.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
    }

    // 按配置判断滑动手势：2 为任意位置横向滑动，1 为从屏幕边缘滑动
    private boolean handleSlideGesture(MotionEvent e) {
        // dx is positive for a rightward move and dy for a downward one, both measured from the
        // origin set on down or on the first move.
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        int f = a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD();
        if (f == 2) {
            // Mode 2: back needs a rightward move larger than slideThreshold and more horizontal
            // than vertical; with a threshold of 50, dx 80 and dy 20 slides back, while dx 40, or
            // dx 80 with dy 90, does not.
            if (dx <= 0 || Math.abs(dx) <= a_AppEnv.slideThreshold || Math.abs(dx) <= Math.abs(dy)) {
                // The forward test repeats those conditions for a leftward move, so dx -80 with dy
                // 20 slides forward when the tab has forward history.
                if (dx < 0 && Math.abs(dx) > a_AppEnv.slideThreshold && Math.abs(dx) > Math.abs(dy)
                        && TabViewManager.instance().getCurrentTab() != null
                        && TabViewManager.instance().getCurrentTab().canGoForward()) {
                    slideForward(e);
                    return true;
                }
            } else {
                if (TabViewManager.instance().getCurrentTab() != null
                        && TabViewManager.instance().getCurrentTab().canGoBack()) {
                    slideBack(e);
                    return true;
                }
            }
        } else if (f == 1) {
            // Mode 1: back needs the touch to start less than edgeWidth from the left edge and
            // move more than slideThreshold either way; the sign of dx is not checked.
            if (downX >= a_AppEnv.edgeWidth || Math.abs(dx) <= a_AppEnv.slideThreshold) {
                // Forward needs the start to lie within edgeWidth of the scroll view's right edge:
                // with width 1080 and edgeWidth 40, a down at x 1050 qualifies and one at 1000
                // does not.
                if (ID_home_scroll_view.getWidth() - downX < a_AppEnv.edgeWidth && Math.abs(dx) > a_AppEnv.slideThreshold
                        && TabViewManager.instance().getCurrentTab() != null
                        && TabViewManager.instance().getCurrentTab().canGoForward()) {
                    slideForward(e);
                    return true;
                }
            } else {
                if (TabViewManager.instance().getCurrentTab() != null
                        && TabViewManager.instance().getCurrentTab().canGoBack()) {
                    slideBack(e);
                    return true;
                }
            }
        }
        // Any other mode value, a move within the threshold, or a tab without the needed history
        // leaves the event to the scroll view.
        return false;
    }

    private boolean onTouchMove(MotionEvent e) {
        // A down at exactly x or y 0 cannot be told from unset and is replaced by this move's
        // position.
        if (0 == downX) {
            downX = e.getX();
        }
        if (0 == downY) {
            downY = e.getY();
        }
        if (0 == startY) {
            startY = e.getY();
        }

        // Returning true consumes the move, so the scroll view does not scroll while a slide is
        // being reported.
        if (handleSlideGesture(e)) {
            return true;
        }
        return isSlidingBack();
    }

    @Override
    public void onClick(View view) {
        // Clicks return early while f_CommonUtils.isTimeOK() is true.
        if (f_CommonUtils.isTimeOK()) {
            return;
        }
        switch (view.getId()) {
            case R.id.search_box_icon:
                whenClickHomeSearhBox(false);
                break;
            case R.id.search_box_qrcode:
                whenClickHomeSearhBoxQrcode();
                break;
        }
    }

    private void whenClickHomeSearhBoxQrcode() {
        // Does nothing until bindDelegates has supplied a search frame.
        if (theSearchFrame != null) {
            theSearchFrame.showQRcodeActivity();
        }
    }

    private void whenClickHomeSearhBox(boolean goMe) {
        if (theSearchFrame != null) {
            // The third argument passes the home frame to handleAction; the goMe flag is not
            // used.
            theSearchFrame.handleAction(3, "", ID_home_frame);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves a long press unconsumed.
        return false;
    }


    public void release() {
        // Pairs with the register in the constructor; without it EventBus would keep delivering
        // sync and notification events to this released view.
        EventBus.getDefault().unregister(this);


        if (theViewGroup != null) {
            theViewGroup = null;
        }

        if (theHomeWebCardController != null) {
            // The controller stops and clears its views before its reference is dropped.
            theHomeWebCardController.gotoStopAndRemoveAllViews();
            theHomeWebCardController = null;
        }

        if (ID_view_homepage_logo != null) {
            ID_view_homepage_logo = null;
        }

        if (theEditLogo != null) {
            theEditLogo = null;
        }

        if (ID_home_scroll_view != null) {
            ID_home_scroll_view = null;
        }
    }

    public ObservableScrollView getHomeScrollView() {
        return ID_home_scroll_view;
    }

    /**
     * Fixed answers: swiping is always allowed and the offset is always 0, while onPageHidden does
     * nothing.
     */
    public boolean isSwipeAllowed() {
        return true;
    }

    public int getSwipeOffset() {
        return 0;
    }

    public void onPageHidden() {
    }

}
