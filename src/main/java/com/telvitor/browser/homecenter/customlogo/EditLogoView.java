/*
 * Shows a full-screen grid where home sites can be dragged into a new order, and saves that order
 * back through SiteManager. The host calls enterEditMode, which either starts AddMoreSiteActivity
 * or inflates the grid on first use (reloading it later) and places it where the home logos sit.
 * exitEditMode then slides the grid up and hides the host scroll view. gotoHide writes each site's
 * list position as its order, saves the list, and then posts a step that hides this view and shows
 * the scroll view again at the top. theListForHomeSite is shared by the adapter and the save step,
 * so the saved order is whatever the list holds at save time.
 */
package com.telvitor.browser.homecenter.customlogo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.common.ui.DragGridView;
import com.telvitor.browser.homecenter.sitelist.AddMoreSiteActivity;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.m_DensityUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditLogoView extends RelativeLayout implements View.OnClickListener, IEditLogo {

    /**
     * Both values are converted once in the constructor by m_DensityUtil, from 68 and 98.
     */
    private final int gridBottomPadding;
    private final int logoGridHeight;
    private DragGridView ID_grid_edit_logo;
    private TextView ID_tv_logo_max_size;
    private DragAdapter theDragAdapter;

    /**
     * The same list instance is handed to DragAdapter, so it is cleared and refilled in place;
     * replacing it would leave the adapter showing the old list.
     */
    private List<HomeSite> theListForHomeSite = new ArrayList<>();

    /**
     * Grid top offset measured from below the title bar and status bar; enterEditMode sets it and
     * exitEditMode reuses it as the distance to animate.
     */
    private int gridTopMargin;
    private boolean isScrollingDown = false;
    /**
     * Makes inflation lazy: initIDS runs once, and later entries only reload the sites and reset
     * the padding.
     */
    private boolean isInitialized = false;
    private ScrollView theScrollView;

    public EditLogoView(Context context) {
        this(context, null);
    }

    public EditLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gridBottomPadding = m_DensityUtil.getHeight(context, 68);
        logoGridHeight = m_DensityUtil.getHeight(context, 98);
    }

    /**
     * Inflates the layout into this view, wires the buttons, binds the adapter to the shared list
     * and loads the sites. It must run before any method that touches the grid fields. Registering
     * this view as its own click listener makes it clickable, so taps on bare overlay area stop
     * here.
     */
    private void initIDS() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_logo, this);

        setBackgroundColor(getResources().getColor(R.color.xmode_day_bg));

        TextView ID_tv_edit_logo_complete = (TextView) findViewById(R.id.tv_edit_logo_complete);

        ID_grid_edit_logo = (DragGridView) findViewById(R.id.grid_edit_logo);
        CommonTitleBar theTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        theTitleBar.setBackVisible(false);
        theTitleBar.gotoSetGravity();
        ID_tv_logo_max_size = (TextView) findViewById(R.id.tv_logo_max_size);

        View ID_ll_confirm = findViewById(R.id.ll_confirm);

        ID_tv_edit_logo_complete.setOnClickListener(this);
        ID_ll_confirm.setOnClickListener(this);

        setOnClickListener(this);

        theDragAdapter = new DragAdapter(getContext(), theListForHomeSite, ID_grid_edit_logo);
        ID_grid_edit_logo.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ID_grid_edit_logo.setAdapter(theDragAdapter);

        reloadSites();
        adjustGridPadding();

        isInitialized = true;
    }

    /**
     * Hides the size hint and leaves gridBottomPadding of empty space below the last row.
     */
    private void adjustGridPadding() {
        ID_tv_logo_max_size.setVisibility(GONE);
        ID_grid_edit_logo.setPadding(0, 0, 0, gridBottomPadding);
    }

    /**
     * A SQLException is only printed, so the list stays cleared and the adapter is not notified.
     */
    private void reloadSites() {
        theListForHomeSite.clear();
        try {
            theListForHomeSite.addAll(SiteManager.instance().loadHomeSitesFromDb());
            theDragAdapter.notifyDataSetChanged();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With scrollToBottom true, nothing in this view changes and only the activity is started, so
     * gridTopMargin and theScrollView keep their earlier values. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work when this view's context is not an Activity.
     */
    @Override
    public void enterEditMode(int gridTopMargin, int logoTopMarginExcludeStatusBar, ScrollView scrollView, boolean scrollToBottom) {
        if (scrollToBottom) {
            Intent intent = new Intent(getContext(), AddMoreSiteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }

        if (isInitialized) {
            reloadSites();
            adjustGridPadding();
        } else {
            initIDS();
        }
        // 首页中logo top margin  - (title bar + 状态栏)
        this.gridTopMargin = gridTopMargin - (m_DensityUtil.getHeight(getContext(), 48) + a_AppEnv.statusBarHeight);
        // Reset so that animateLogoGrid takes the branch that does not add the title bar height.
        isScrollingDown = false;

        setVisibility(VISIBLE);
        RelativeLayout.LayoutParams gridParams = (LayoutParams) ID_grid_edit_logo.getLayoutParams();
        //marginLeft + marginRight = 30dp
        gridParams.setMargins(m_DensityUtil.getHeight(getContext(), 15), this.gridTopMargin, m_DensityUtil.getHeight(getContext(), 15), 0);

        theScrollView = scrollView;
        ID_grid_edit_logo.setLayoutParams(gridParams);
    }

    /**
     * Relies on enterEditMode having set gridTopMargin and theScrollView. The initIDS call here
     * only covers an exit that arrives before the layout was inflated.
     */
    @Override
    public void exitEditMode() {
        if (!isInitialized) {
            initIDS();
        }
        animateLogoGrid(this.gridTopMargin);

    }

    public void wantGotoHide() {
        gotoHide();
    }


    public void restoreVisibility() {
        if (ID_grid_edit_logo != null) {
            ID_grid_edit_logo.setVisibility(VISIBLE);
        }

        if (theScrollView != null) {
            theScrollView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding goes through SaveRunnable, so the order is saved before the view disappears.
     */
    public void gotoHide() {
        e_ThreadManager.post_Fun_A(new SaveRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_logo_complete:
                gotoHide();

                break;

            // 点击标题栏返回
            case R.id.common_img_back:
                wantGotoHide();
                break;
        }
    }


    /**
     * Moves the grid by the difference between its final top margin and y, then swaps the
     * translation for real layout margins. Example: y of 304, with 18 converting to 27 px, gives
     * 27 - 304 = -277, so the grid rises 277 px and then sits at margin 27.
     */
    private void animateLogoGrid(float y) {
        final int gridMarginTopAfterScroll = m_DensityUtil.getHeight(getContext(), 18);
        final int normalMarginLeft = m_DensityUtil.getHeight(getContext(), 15);
        final int normalMarginRight = m_DensityUtil.getHeight(getContext(), 15);
        int statusBar_And_TitleBar_Height = m_DensityUtil.getHeight(getContext(), 48) + a_AppEnv.statusBarHeight;
        // When isScrollingDown is true, the title bar and status bar height is added, which moves
        // the grid's end point down by that amount.
        final float newMarginTop = isScrollingDown ? statusBar_And_TitleBar_Height + (gridMarginTopAfterScroll - y) : gridMarginTopAfterScroll - y;
        //logo view items top margin 上移动画
        TranslateAnimation theTranslateAnimation = new TranslateAnimation(0, 0, 0, newMarginTop);
        theTranslateAnimation.setDuration(300);
        theTranslateAnimation.setStartOffset(0);
        theTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // clearAnimation drops the translated drawing position, so the margin is set in
                // the same callback; otherwise the grid would jump back to its old top.
                ID_grid_edit_logo.clearAnimation();
                RelativeLayout.LayoutParams gridParams = (LayoutParams) ID_grid_edit_logo.getLayoutParams();
                gridParams.setMargins(normalMarginLeft, gridMarginTopAfterScroll, normalMarginRight, 0);
                ID_grid_edit_logo.setLayoutParams(gridParams);
            }
        });
        ID_grid_edit_logo.startAnimation(theTranslateAnimation);
        // The host scroll view is hidden while this grid stands in its place, and HideRunnable
        // shows it again.
        theScrollView.setVisibility(INVISIBLE);
    }

    /**
     * Stamps each site's index as its order before saving, so order 0 is the first tile in the
     * list and the saved order follows the list order.
     */
    class SaveRunnable implements Runnable {
        private EditLogoView outer;

        SaveRunnable(EditLogoView outerRef) {
            this.outer = outerRef;
        }

        @Override
        public void run() {

            SiteManager theSM = SiteManager.instance();

            for (int i = 0; i < theListForHomeSite.size(); i++) {
                HomeSite theHomeSite = theListForHomeSite.get(i);
                theHomeSite.setOrder(i);
            }

            try {
                // A failed save is only printed. The hide step is still posted, so the view closes
                // even when nothing was stored.
                theSM.saveHomeSites(theListForHomeSite);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            e_ThreadManager.post_Fun_C(new HideRunnable(this));
        }

        /**
         * Reaches the EditLogoView through SaveRunnable's outer field to hide it, then shows the
         * scroll view again and returns it to the top.
         */
        class HideRunnable implements Runnable {

            private SaveRunnable outer;

            HideRunnable(SaveRunnable outerRef) {
                this.outer = outerRef;
            }

            @Override
            public void run() {
                outer.outer.setVisibility(GONE);
                theScrollView.setVisibility(VISIBLE);
                theScrollView.scrollTo(0, 0);
            }
        }

    }
}
