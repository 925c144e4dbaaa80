/*
 * Shows every open tab as a stacked, scrollable list of TabPage cards, with buttons for a new tab
 * and for privacy mode. bind stores the tab manager, background bitmap and a parent view, then
 * rebuilds the cards and scrolls to the current tab. Hiding runs staggered exit animations through
 * gotoHide, and gotoShow fades the view back in. Animation listeners set isAnimationDoing on start
 * and clear it on end, so taps, the new-tab button and repeated hides are ignored while an
 * animation runs. Dismissing a card closes its tab. Restoring a card activates its tab and hides
 * the view.
 */
package com.telvitor.browser.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.utils.a_AnimListenerAdapter;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.util.List;

/**
 * 多窗口管理
 */
public class MultiWindowView extends RelativeLayout implements View.OnClickListener, c_IOnDismissListener {
    /**
     * Set by the animation listeners and by wantGotoHide. While true, tap-to-hide, the new-tab
     * button and further hides do nothing.
     */
    private boolean isAnimationDoing = false;
    /**
     * Set by gotoHide and cleared by gotoShow. DelayedHideRunnable reads it to skip hiding the
     * parent view when a hide started before the delay ran out.
     */
    private boolean isHide_MultiWindowView = false;
    private LinearLayout ID_id_container;
    private ImageView ID_privacy_mode;
    private ImageView ID_new_tab;
    private ScrollView ID_multiwindow_scroll_view;
    private View ID_multiwindow_menu_mask;
    private LayoutAnimationController theLayoutAnimationController;
    private LayoutTransition theLayoutTransition;
    /**
     * Default CHANGE_DISAPPEARING animator of the container's transition. It is switched off while
     * the entry layout animation runs and put back once that animation is done.
     */
    private Animator theAnimator;
    private List<TabViewManager.TabEntry> theList;
    private TabViewManager mTabViewManager;
    /**
     * Decides whether gotoHide makes the parent view visible again. bind resets it to true, and
     * onTabRestored clears it.
     */
    private boolean theFlag = true;
    /**
     * Background image for this view. gotoRecycle recycles it.
     */
    private Bitmap theBitmap;
    /**
     * Position of the last ACTION_DOWN, used by onTouchEvent to tell a tap from a drag.
     */
    private float eventX;
    private float eventY;
    /**
     * Parent view passed to bind. gotoShow hides it after a delay, and gotoHide shows it again.
     */
    private View theView;

    public MultiWindowView(Context context) {
        this(context, null);
    }

    public MultiWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIDS();
    }

    public void bind(TabViewManager theManager, Bitmap theBitmap, boolean theLoad, View theParent) {
        // The manager must be stored before loadTabPages, which reads the tab list and current tab
        // from it.
        mTabViewManager = theManager;
        this.theBitmap = theBitmap;
        theView = theParent;
        // Each new bind lets a later hide show the parent view again, even if the last session
        // ended in a restore.
        theFlag = true;
        loadTabPages(mTabViewManager.getTabList(), theLoad);
        gotoSetOnClickListener();
    }

    public void gotoRecycle() {
        // Does nothing when there is no bitmap or it has already been recycled.
        if (theBitmap != null) {
            if (!theBitmap.isRecycled()) {
                theBitmap.recycle();
            }
        }
    }

    private void initIDS() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_muti_window, this);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ID_id_container = (LinearLayout) findViewById(R.id.id_container);
        ID_privacy_mode = (ImageView) findViewById(R.id.privacy_mode);
        ID_new_tab = (ImageView) findViewById(R.id.new_tab);
        ID_multiwindow_scroll_view = (ScrollView) findViewById(R.id.multiwindow_scroll_view);
        ID_multiwindow_menu_mask = findViewById(R.id.multiwindow_menu_mask);
        // Must run before any card is added, so the container already has its transition when
        // loadTabPages fills it.
        setupLayoutTransition();
        // Sets the privacy icon and mask from the stored setting without a toast.
        setPrivacyMode(a_ConfigManager.getInstance().Get_PrivacyMode());
    }

    private void setupLayoutTransition() {
        theLayoutTransition = new LayoutTransition();
        // 保存默认的动画，布局动画结束后再恢复
        theAnimator = theLayoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);
        // With all four animators null, adding or removing cards has no transition. Only
        // CHANGE_DISAPPEARING is restored later, after the entry animation.
        theLayoutTransition.setAnimator(LayoutTransition.APPEARING, null);
        theLayoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        theLayoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        theLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        ID_id_container.setLayoutTransition(theLayoutTransition);
    }

    /**
     * Scrolls so the current tab is shown. Children were added in reverse, so list index i sits at
     * child position count-1-i; with 5 tabs and the current at index 1, result is 3. Unlike
     * loadTabPages this uses no delay.
     */
    public void applyPageScale(boolean isShowNavBar, Bitmap theSnap) {
        if (ID_multiwindow_scroll_view == null || ID_id_container == null || theList == null) {
            return;
        }
        // Skips the work while the view is not on screen.
        if (!isShown()) {
            return;
        }
        // Cards are scaled to 0.55 when the navigation bar is shown, otherwise 0.8.
        float theScale = 0.8f;
        if (isShowNavBar) {
            theScale = 0.55f;
        }
        int result = 0;
        int theCurrentTabId = TabViewManager.instance().getCurrentTabId();
        int theCount = theList.size();
        for (int index = 0; index < theCount; index++) {
            int theId = getTabViewAt(index).getTabId();
            if (theCurrentTabId == theId) {
                result = theCount - 1 - index;
            }
            // Children are read in plain index order, not in reverse. This is fine here because
            // every card gets the same scale.
            TabPage tabPage = (TabPage) ID_id_container.getChildAt(index);
            if (tabPage != null) {
                tabPage.updateScreenShot(theScale);
            }
        }
        measureView(ID_id_container);
        int nTotalHeight = ID_id_container.getMeasuredHeight();
        // Assumes every page has the same height. Example: total 1000 px, 5 tabs, result 3 gives
        // 600.
        int theY = nTotalHeight / theCount * result;
        ID_multiwindow_scroll_view.scrollTo(0, theY);
    }

    private void setupLayoutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tab_page_item_in);
        theLayoutAnimationController = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration, so each child starts 7% of that
        // duration after the one before it. ORDER_NORMAL starts from child 0, the top card.
        theLayoutAnimationController.setDelay(0.07f);
        theLayoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        ID_id_container.setLayoutAnimation(theLayoutAnimationController);
        // onAnimationEnd fires once per child. LayoutAnimationListener only acts once the
        // controller reports that every child is done.
        animation.setAnimationListener(new LayoutAnimationListener(this));
    }

    private void loadTabPages(List<TabViewManager.TabEntry> list, boolean theLoading) {
        if (mTabViewManager.getCurrentTab() != null) {
            // The current tab's screenshot is captured before the cards are built.
            mTabViewManager.getCurrentTab().captureScreenshot();
        }
        // theLoading picks the same 0.8 / 0.55 scale that applyPageScale uses for the nav-bar
        // flag.
        float theScale = 0.8f;
        if (theLoading) {
            theScale = 0.55f;
        }
        setupLayoutAnimation();
        // Turns off the gap-closing animation during the entry animation. LayoutAnimationListener
        // restores it afterwards.
        theLayoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);

        theList = list;
        ID_id_container.removeAllViews();
        TabPage tabPage;
        int theCurrentTabId = TabViewManager.instance().getCurrentTabId();
        int theCount = theList.size();
        int result = 0;
        for (int index = 0; index < theCount; index++) {
            d_TabView tabView = getTabViewAt(index);
            if (theCurrentTabId == tabView.getTabId()) {
                // Here result is one larger than in applyPageScale, and the scroll below subtracts
                // 1. For example, with 5 tabs and the current tab at index 1, result is 4 and the
                // scroll target is 3 cards down.
                result = theCount - index;
            }
            tabPage = new TabPage(getContext());
            tabPage.bind(tabView, this, theScale, a_ConfigManager.getInstance().is_NightMode());
            // Inserting at 0 reverses the list, so the last tab entry ends up at the top.
            ID_id_container.addView(tabPage, 0);
        }
        if (theBitmap != null) {
            Drawable drawable = new BitmapDrawable(getResources(), theBitmap);
            setBackgroundDrawable(drawable);
        }

        ID_id_container.startLayoutAnimation();
        // The container is measured at once because it has not been laid out with the new cards
        // yet. This gives its full content height.
        measureView(ID_id_container);
        int nTotalHeight = ID_id_container.getMeasuredHeight();
        final int theY = nTotalHeight / theCount * (result - 1);
        // ScrollView.scrollTo clamps to the child's laid-out height, which does not yet include
        // the new cards. So the scroll is posted 30 ms later instead of applied now.
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {

            @Override
            public void run() {
                ID_multiwindow_scroll_view.scrollTo(0, theY);
            }
        }, 30);
    }

    private d_TabView getTabViewAt(int index) {
        return theList.get(index).theTabView;
    }

    private void gotoSetOnClickListener() {
        ID_new_tab.setOnClickListener(this);
        ID_privacy_mode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When f_CommonUtils.isTimeOK() returns true, the click is dropped.
        if (f_CommonUtils.isTimeOK()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.new_tab:
                if (!isAnimationDoing) {
                    // HideAndRefreshListener opens the new tab when the exit animation starts and
                    // hides this view when it ends.
                    gotoHide(new HideAndRefreshListener(this));
                }
                break;
            case R.id.privacy_mode:
                // Only flips the stored setting. The icon and mask change through
                // gotoSetPrivacyMode.
                a_ConfigManager.getInstance().Set_PrivacyMode(!a_ConfigManager.getInstance().Get_PrivacyMode());
                break;
            case R.id.iv_multi:
                if (!isAnimationDoing) {
                    wantGotoHide();
                }
                break;
        }
    }

    class LayoutAnimationListener extends a_AnimListenerAdapter {
        final MultiWindowView owner;

        LayoutAnimationListener(MultiWindowView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The tab_page_item_in animation ends once per card. Only the last one, when the
            // controller is done, puts back the default disappearing animator and unblocks input.
            if (owner.theLayoutAnimationController.isDone()) {
                owner.theLayoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, owner.theAnimator);
                isAnimationDoing = false;
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnimationDoing = true;
        }

    }

    @Override
    public void onTabDismissed(final TabPage tabPage) {
        if (tabPage == null || ID_id_container == null) {
            return;
        }

        // Read before closeTab, so it compares against the tab that was current when the card was
        // dismissed.
        final boolean theNeedUpdate = tabPage.getTabId().intValue() == TabViewManager.instance().getCurrentTabId();
        TabViewManager.instance().closeTab(tabPage.getTabId());

        // Removing the card is posted to a later message-loop pass instead of done inside this
        // callback.
        post(new Runnable() {

            @Override
            public void run() {
                ID_id_container.removeView(tabPage);
                if (ID_id_container.getChildCount() == 0) {
                    // When the last card goes, the whole view hides.
                    wantGotoHide();
                }
                if (theNeedUpdate) {
                    // The current tab was closed, so every remaining card redraws its background.
                    for (int i = 0; i < ID_id_container.getChildCount(); i++) {
                        final TabPage theTabPage = (TabPage) ID_id_container.getChildAt(i);
                        theTabPage.updateBackground();
                    }
                }
            }
        });
    }

    private class HideAndRefreshListener extends a_AnimListenerAdapter {
        final MultiWindowView owner;

        private HideAndRefreshListener(MultiWindowView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            isAnimationDoing = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnimationDoing = true;
            // The new tab opens as soon as the exit animation starts, not after it ends.
            mTabViewManager.newTab(true);
        }
    }

    class DelayedHideRunnable implements Runnable {
        final MultiWindowView owner;

        DelayedHideRunnable(MultiWindowView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Hides the parent only if no hide has begun since gotoShow posted this runnable.
            if (!owner.isHide_MultiWindowView) {
                theView.setVisibility(View.GONE);
            }
        }
    }

    private class HideListener extends a_AnimListenerAdapter {
        final MultiWindowView owner;

        private HideListener(MultiWindowView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            isAnimationDoing = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnimationDoing = true;
        }
    }

    @Override
    public void onTabRestored(TabPage tabPage) {
        if (tabPage == null || ID_id_container == null) {
            return;
        }
        // Stops gotoHide from making the parent view visible again, since a tab is being brought
        // back instead.
        theFlag = false;
        TabViewManager.instance().activateTabById(tabPage.getTabId());
        wantGotoHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventX = event.getX();
                eventY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float eventX1 = event.getX();
                float eventY1 = event.getY();
                // A press and release within touchSlop on both axes counts as a tap on the empty
                // area. The tap hides the view when it is visible and idle.
                if (Math.abs(eventY1 - eventY) < a_AppEnv.touchSlop) {
                    if (Math.abs(eventX1 - eventX) < a_AppEnv.touchSlop) {
                        if (!isAnimationDoing) {
                            if (getVisibility() == View.VISIBLE) {
                                wantGotoHide();
                            }
                        }
                    }
                }
                break;
        }
        // Every touch is consumed, so none reach views below this one.
        return true;
    }

    private void gotoHide(Animation.AnimationListener listener) {
        isHide_MultiWindowView = true;
        // The parent view is shown again unless a tab restore cleared theFlag.
        if (theFlag) {
            theView.setVisibility(View.VISIBLE);
        }
        Animation animation;
        for (int index = 0; index < ID_id_container.getChildCount(); index++) {
            View childView = ID_id_container.getChildAt(index);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.tab_page_item_out);
            // The exit animations are staggered 30 ms per card, so with 4 cards the last starts at
            // 90 ms.
            animation.setStartOffset(index * 30);
            childView.startAnimation(animation);
        }
        animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        startAnimation(animation);
        // A view runs only one animation at a time, so this replaces fade_out. The listener is
        // attached to this second animation.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_mulit_window_out);
        startAnimation(animation);
        animation.setAnimationListener(listener);
    }

    public void wantGotoHide() {
        if (isAnimationDoing) {
            return;
        }

        gotoHide(new HideListener(this));
        // Set right away so a second call before the listener's start callback is also ignored.
        isAnimationDoing = true;
    }

    public void gotoShow() {
        isHide_MultiWindowView = false;

        Animation animation;

        // The parent view is hidden 200 ms after showing starts, unless gotoHide runs in between.
        e_ThreadManager.postDelayed_Fun_C(new DelayedHideRunnable(this), 200);

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in);
        animation.setStartOffset(250);
        startAnimation(animation);

        // This replaces the delayed animation started just above, so the fade-in runs with no
        // start offset.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in);

        startAnimation(animation);

        setVisibility(View.VISIBLE);
    }

    // 预先测量，以便在布局前取得测量高度
    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // Layout params are built here for a view that has none, so it can still be measured.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int childHeightSpec;
        int lpHeight = layoutParams.height;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            // An UNSPECIFIED height lets the container report its whole content height, even when
            // that is taller than the screen. A fixed positive height is used exactly.
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    public void gotoSetPrivacyMode(boolean on, boolean isShowToast) {
        if (on) {
            ID_privacy_mode.setImageResource(R.drawable.privacy_on_selector);
            ID_multiwindow_menu_mask.setBackgroundColor(getResources().getColor(R.color.privacy_on_mask));
            if (isShowToast) {
                k_CustomToastUtils.instance().gotoShowToast2(R.string.tip_privacy_on, R.drawable.privacy_multi_on);
            }
        } else {
            ID_privacy_mode.setImageResource(R.drawable.privacy_off_selector);
            ID_multiwindow_menu_mask.setBackgroundColor(getResources().getColor(R.color.privacy_off_mask));
            // Turning privacy off shows a toast only when the mask is on screen. Turning it on
            // shows one whenever isShowToast is set.
            if (isShowToast && ID_multiwindow_menu_mask.isShown()) {
                k_CustomToastUtils.instance().gotoShowToast2(R.string.tip_privacy_off, R.drawable.tip_icon_privacy_off);
            }
        }
    }

    public void setPrivacyMode(boolean isOn) {
        gotoSetPrivacyMode(isOn, false);
    }

    public void applyScrollTopMargin(boolean isShowNavBar) {
        int topMargin = a_AppEnv.toolbarHeight;
        // The scroll view sits directly under the toolbar unless the navigation bar is shown, in
        // which case there is no top margin.
        if (isShowNavBar) {
            topMargin = 0;
        }

        setScrollViewTopMargin(topMargin);
    }

    private void setScrollViewTopMargin(int topMargin) {
        if (ID_multiwindow_scroll_view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ID_multiwindow_scroll_view.getLayoutParams();
            layoutParams.topMargin = topMargin;
            ID_multiwindow_scroll_view.setLayoutParams(layoutParams);
        }
    }
}
