/*
 * Carries out the main toolbar menu's commands: opening the history, bookmarks, settings,
 * downloads and news screens, exiting the browser, and toggling image mode, the desktop user agent
 * and night mode. Screen commands share one pattern of starting an intent and then applying the
 * slide-in-from-right transition. Each toggle reads the current value from a_ConfigManager and
 * writes back its opposite.
 */
package com.telvitor.browser.impl;

import android.app.Activity;
import android.content.Intent;

import com.telvitor.browser.R;
import com.telvitor.browser.bookmark.BookmarkActivity;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.ae_IToolbarMenuDelegate;
import com.telvitor.browser.interfaces.x_IShareClick;
import com.telvitor.browser.push.SystemNewsListActivity;
import com.telvitor.browser.settingcenter.SettingActivity;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.util.ArrayList;

/**
 * 连接主菜单和事件
 */
public class j_ToolbarMenuImpl implements ae_IToolbarMenuDelegate {


    private Activity activity;
    private x_IShareClick shareClick;

    public j_ToolbarMenuImpl(Activity activity, x_IShareClick shareClick) {
        this.activity = activity;
        this.shareClick = shareClick;
    }


    @Override
    public void openHistory() {
        Intent i = new Intent();
        i.setClass(activity, BookmarkActivity.class);
        // The "item" extra selects the BookmarkActivity tab: 0 for history, 1 for bookmarks.
        i.putExtra("item", 0);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void openBookmarks() {
        Intent i = new Intent();
        i.setClass(activity, BookmarkActivity.class);
        i.putExtra("item", 1);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void openSettings() {
        final Intent settings = new Intent(activity, SettingActivity.class);
        activity.startActivity(settings);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void openDownloads() {
        // The Wi-Fi-only setting and the changed-file list travel as extras, so their keys must
        // match what DownloadActivity reads.
        boolean only_wifi = a_ConfigManager.getInstance().getIsEnableOnlyWifiDownload();

        Intent i = new Intent(activity, DownloadActivity.class);
        i.putExtra("key_only_wifi_download", only_wifi);
        ArrayList<String> dd = a_ConfigManager.getInstance().changed_file_list_ForDownload();
        i.putStringArrayListExtra("changed_file_list", dd);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void exitBrowser() {
        a_ConfigManager configManager = a_ConfigManager.getInstance();
        d_ExitBrowserImpl exitBrowserImpl = new d_ExitBrowserImpl();
        // Browsing data is cleared first only when exit-clear is enabled. handleExit runs either
        // way, with 2 passed through as given.
        if (configManager.Get_isEnableExitClear()) {
            exitBrowserImpl.clearBrowsingData();
        }
        exitBrowserImpl.handleExit(activity, 2);
    }

    @Override
    public void toggleImageMode() {
        try {
            // The toast shown is the one keyed to the value read before the change, and either
            // branch then stores the opposite. Any exception is swallowed, so a failure before the
            // write leaves the mode unchanged.
            boolean b = a_ConfigManager.getInstance().is_ImgMode();
            if (b)  {
                k_CustomToastUtils.instance().gotoShowToast2(R.string.image_mode_on_toast,R.drawable.menu_noimage_on);
                a_ConfigManager.getInstance().wantChangeImgMode(!b);
            }else {
                k_CustomToastUtils.instance().gotoShowToast2(R.string.image_mode_off_toast,R.drawable.image_off);
                a_ConfigManager.getInstance().wantChangeImgMode(!b);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void toggleUserAgent() {
        try {
            // In the desktop state (type 1), this branch applies the configured default user agent
            // through TabViewManager and stores type 0.
            if (a_ConfigManager.getInstance().getUserAgentType() == 1) {
                TabViewManager.instance().applyUserAgent(a_ConfigManager.getInstance().GET_DEFAULT_UA());
                a_ConfigManager.getInstance().setUserAgentType(0);
                k_CustomToastUtils.instance().gotoShowToast2(R.string.web_mode_off_toast,R.drawable.web_off);
            } else {
                // Applies a fixed Windows desktop Chrome user-agent string and records it as type
                // 1.
                TabViewManager.instance().applyUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.124 Safari/537.36");
                a_ConfigManager.getInstance().setUserAgentType(1);
                k_CustomToastUtils.instance().gotoShowToast2(R.string.web_mode_on_toast,R.drawable.web_on);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void openNews() {
        Intent i = new Intent(activity, SystemNewsListActivity.class);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void toggleNightMode() {
        try {
            // Night mode flips with no toast, and any error is ignored.
            boolean b = a_ConfigManager.getInstance().is_NightMode();
            a_ConfigManager.getInstance().wantChangeNightMode(!b);
        } catch (Exception e) {
        }
    }
}
