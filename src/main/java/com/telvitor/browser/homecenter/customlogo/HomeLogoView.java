/*
 * Lays out up to twenty site tiles from view_home_logos in rows of four, with one separator line
 * per shown row, and routes long-press edits to an IEditLogo delegate. initLogoItems must run
 * first: it inflates the layout and collects the tiles in order, and setIEditLogo and updateSites
 * only reach tiles already collected. updateSites binds sites to tiles by index, pads the last row
 * with invisible tiles and hides the rest. A LogoItem long press sets isLogoLongClick, and the
 * release or cancel of that gesture, seen in onInterceptTouchEvent, calls exitEditMode on the
 * delegate.
 */
package com.telvitor.browser.homecenter.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeLogoView extends LinearLayout {

    // 首页logo长按的状态
    private boolean isLogoLongClick;

    private IEditLogo editLogoDelegate;
    private ObservableScrollView scrollView;

    private LogoItem logoItem1;
    private LogoItem logoItem2;
    private LogoItem logoItem3;
    private LogoItem logoItem4;
    private LogoItem logoItem5;
    private LogoItem logoItem6;
    private LogoItem logoItem7;
    private LogoItem logoItem8;
    private LogoItem logoItem9;
    private LogoItem logoItem10;
    private LogoItem logoItem11;
    private LogoItem logoItem12;
    private LogoItem logoItem13;
    private LogoItem logoItem14;
    private LogoItem logoItem15;
    private LogoItem logoItem16;
    private LogoItem logoItem17;
    private LogoItem logoItem18;
    private LogoItem logoItem19;
    private LogoItem logoItem20;

    private View logoLine1;
    private View logoLine2;
    private View logoLine3;
    private View logoLine4;
    private View logoLine5;

    private List<LogoItem> logoItems = new ArrayList<>();

    public HomeLogoView(Context context) {
        this(context, null);
    }

    public HomeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsLogoLongClick(boolean isLogoLongClick) {
        this.isLogoLongClick = isLogoLongClick;
    }

    /**
     * Only watches the gesture. It always returns the superclass result, so child tiles still
     * receive the release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // ACTION_CANCEL is checked as well, so a gesture that is cancelled rather than released
        // still calls exitEditMode.
        if (isLogoLongClick && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // 通知logo开启logo排序拖动模式
            editLogoDelegate.exitEditMode();
            isLogoLongClick = false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The order of the add calls decides which tile shows which index of the list passed to
     * updateSites, so the ids logo_item1 to logo_item20 must stay in this order. The scroll view
     * stored here is later handed to each bound tile.
     */
    public void initLogoItems(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
        inflate(getContext(), R.layout.view_home_logos, this);
        logoItem1 = (LogoItem) findViewById(R.id.logo_item1);
        logoItems.add(logoItem1);
        logoItem2 = (LogoItem) findViewById(R.id.logo_item2);
        logoItems.add(logoItem2);
        logoItem3 = (LogoItem) findViewById(R.id.logo_item3);
        logoItems.add(logoItem3);
        logoItem4 = (LogoItem) findViewById(R.id.logo_item4);
        logoItems.add(logoItem4);
        logoItem5 = (LogoItem) findViewById(R.id.logo_item5);
        logoItems.add(logoItem5);
        logoItem6 = (LogoItem) findViewById(R.id.logo_item6);
        logoItems.add(logoItem6);
        logoItem7 = (LogoItem) findViewById(R.id.logo_item7);
        logoItems.add(logoItem7);
        logoItem8 = (LogoItem) findViewById(R.id.logo_item8);
        logoItems.add(logoItem8);
        logoItem9 = (LogoItem) findViewById(R.id.logo_item9);
        logoItems.add(logoItem9);
        logoItem10 = (LogoItem) findViewById(R.id.logo_item10);
        logoItems.add(logoItem10);
        logoItem11 = (LogoItem) findViewById(R.id.logo_item11);
        logoItems.add(logoItem11);
        logoItem12 = (LogoItem) findViewById(R.id.logo_item12);
        logoItems.add(logoItem12);
        logoItem13 = (LogoItem) findViewById(R.id.logo_item13);
        logoItems.add(logoItem13);
        logoItem14 = (LogoItem) findViewById(R.id.logo_item14);
        logoItems.add(logoItem14);
        logoItem15 = (LogoItem) findViewById(R.id.logo_item15);
        logoItems.add(logoItem15);
        logoItem16 = (LogoItem) findViewById(R.id.logo_item16);
        logoItems.add(logoItem16);
        logoItem17 = (LogoItem) findViewById(R.id.logo_item17);
        logoItems.add(logoItem17);
        logoItem18 = (LogoItem) findViewById(R.id.logo_item18);
        logoItems.add(logoItem18);
        logoItem19 = (LogoItem) findViewById(R.id.logo_item19);
        logoItems.add(logoItem19);
        logoItem20 = (LogoItem) findViewById(R.id.logo_item20);
        logoItems.add(logoItem20);

        logoLine1 = findViewById(R.id.ll_line1);
        logoLine2 = findViewById(R.id.ll_line2);
        logoLine3 = findViewById(R.id.ll_line3);
        logoLine4 = findViewById(R.id.ll_line4);
        logoLine5 = findViewById(R.id.ll_line5);
    }

    /**
     * Call this after initLogoItems; before that the list is empty and no tile receives the
     * delegate. onInterceptTouchEvent also uses the stored delegate.
     */
    public void setIEditLogo(IEditLogo theIEditLogo) {
        this.editLogoDelegate = theIEditLogo;
        for (int i = 0; i < logoItems.size(); i++) {
            logoItems.get(i).setEditLogoDelegate(editLogoDelegate);
        }
    }

    /**
     * Synchronized so that two updates cannot interleave their visibility changes on the same
     * tiles.
     */
    public synchronized void updateSites(List<HomeSite> homeSites) {
        if (!b_ListUtils.isNullOrSizeZero(homeSites)) {
            // 显示
            setVisibility(VISIBLE);
            for (int i = 0; i < homeSites.size(); i++) {
                HomeSite homeSite = homeSites.get(i);

                // logo网站图标，文字
                logoItems.get(i).bindSite(homeSite);
                // Containers are set on every bind so each tile can measure its position against
                // this view and the scroll view when tapped or long pressed.
                logoItems.get(i).setContainers(scrollView, HomeLogoView.this);

                logoItems.get(i).setVisibility(VISIBLE);
            }

            // 用不可见的item把最后一排补齐到4个

            double theiconCount = (double) homeSites.size();
            // The size is cast to double so the division keeps its fraction. For example, 6 sites
            // give 6.0 / 4 = 1.5, whose ceiling is 2, so iconCount is 8. Tiles 6 and 7 then become
            // invisible placeholders that keep the row width.
            int iconCount = (int)Math.ceil(theiconCount / 4) * 4;
            for (int i = homeSites.size(); i < iconCount; i++) {
                if (i <= 20) {
                    logoItems.get(i).setVisibility(INVISIBLE);
                }
            }

            // 隐藏剩余的item
            for (int i = iconCount; i < logoItems.size(); i++) {
                logoItems.get(i).setVisibility(GONE);
            }

            // 添加logo之间的横向分割线
            if (homeSites.size() > 20) {
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(VISIBLE);
                logoLine3.setVisibility(VISIBLE);
                logoLine4.setVisibility(VISIBLE);
                logoLine5.setVisibility(VISIBLE);
            } else if (homeSites.size() > 16){
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(VISIBLE);
                logoLine3.setVisibility(VISIBLE);
                logoLine4.setVisibility(VISIBLE);
                logoLine5.setVisibility(VISIBLE);
            } else if (homeSites.size() > 12){
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(VISIBLE);
                logoLine3.setVisibility(VISIBLE);
                logoLine4.setVisibility(VISIBLE);
                logoLine5.setVisibility(GONE);
            } else if (homeSites.size() > 8){
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(VISIBLE);
                logoLine3.setVisibility(VISIBLE);
                logoLine4.setVisibility(GONE);
                logoLine5.setVisibility(GONE);
            } else if (homeSites.size() > 4){
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(VISIBLE);
                logoLine3.setVisibility(GONE);
                logoLine4.setVisibility(GONE);
                logoLine5.setVisibility(GONE);
            } else if (homeSites.size() > 0){
                logoLine1.setVisibility(VISIBLE);
                logoLine2.setVisibility(GONE);
                logoLine3.setVisibility(GONE);
                logoLine4.setVisibility(GONE);
                logoLine5.setVisibility(GONE);
            }
        } else {
            // 隐藏
            setVisibility(GONE);
        }
    }
}
