package com.telvitor.browser.tabview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.w_ISearchFrame;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.view.ObservableScrollView;
import com.telvitor.browser.view.ToolbarBottomController;

public class b_HomeFrame {

    private ViewGroup theViewGroup;
    private HomeSearchView searchView;
    private TabViewManager tabViewManager;
    private Bitmap snapshot;
    private aa_ISlideDelegate slideDelegate;
    private k_IFullScreenDelegate fullScreenDelegate;
    private w_ISearchFrame searchFrame;

    public b_HomeFrame(ViewGroup viewGroup){
        this.theViewGroup = viewGroup;
        initSearchView();
    }

    public View getSearchView() {
        return searchView.getHomeFrame();
    }

    public void setDelegates(TabViewManager tabViewManager, w_ISearchFrame searchFrame,
                               aa_ISlideDelegate slideDelegate, k_IFullScreenDelegate fullScreenDelegate,
                               IEditLogo editLogoListener,ToolbarBottomController mainController){
        this.tabViewManager = tabViewManager;
        this.searchFrame = searchFrame;
        this.slideDelegate = slideDelegate;
        this.fullScreenDelegate = fullScreenDelegate;
        searchView.bindDelegates(mainController, searchFrame,slideDelegate, fullScreenDelegate, editLogoListener);
    }

    private void initSearchView() {
        Log.e("XINGtag", "测试9191-100C进入mmm18000_g");
        searchView = new HomeSearchView(theViewGroup);

    }

    public void release() {
        tabViewManager = null;
        if (searchView != null) {
            searchView.release();
        }
    }

    /**
     * 创建快照
     * @return 快照
     */
    public Bitmap getSnapshot(){
        if(snapshot == null){
            createSnapshot();
        }

        return Bitmap.createBitmap(snapshot);
    }

    private void createSnapshot(){
        Activity context = (Activity) theViewGroup.getContext();
        System.currentTimeMillis();
        int diff = 0;
        if(a_AppEnv.heightPixels > a_AppEnv.widthPixels){
            snapshot = al_ViewUtils.captureScaledBitmap(getSearchView(),0.25f,0.25f,0.9f);
        }else {
            snapshot = al_ViewUtils.captureScaledBitmap(getSearchView(),0.25f,0.25f,0.8f);
            diff = m_DensityUtil.getHeight(context,40.0f);
        }

        Rect rect = new Rect();
        View contentView = context.getWindow().getDecorView();
        contentView.getWindowVisibleDisplayFrame(rect);
        int vOffset = rect.top + (searchView.isSwipeAllowed()?searchView.getSwipeOffset():0);
        vOffset *= 0.25f;

        diff *= 0.25f;
        System.currentTimeMillis();
        {
             snapshot = Bitmap.createBitmap(snapshot, 0, vOffset, snapshot.getWidth(), snapshot.getHeight() - vOffset - diff,null,false);
        }
    }

    public Bitmap getScreenshot() {
        createSnapshot();
        return Bitmap.createBitmap(snapshot);
    }

    public void updateSearchView() {
        searchView.onPageHidden();
    }

    public void setVisibility2(int visibility){
        searchView.getHomeFrame().setVisibility(visibility);
    }

    public void scrollToTop(){
        ObservableScrollView scrollView = searchView.getHomeScrollView();
        if(scrollView!=null){
            scrollView.scrollTo(0,0);
        }
    }
}
