/*
 * Handles leaving the browser. Depending on the never-remind setting and the caller's code, it
 * exits after a second back press within two seconds, exits at once, or shows a confirmation
 * dialog. Every exit goes through finishBrowser, preceded by clearBrowsingData when exit-clearing
 * is enabled or ticked in the dialog. The dialog field keeps the last dialog shown so
 * dismissDialog can close it.
 */
package com.telvitor.browser.impl;

import android.app.Activity;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.history.a_HistoryDbHelper;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class d_ExitBrowserImpl {

    private c_CommonDialog dialog;

    public void handleExit(final Activity activity, int by) {
        a_ConfigManager.getInstance().get_ad_exit_app();
        final a_ConfigManager config = a_ConfigManager.getInstance();
        final boolean isEnableExitClear = config.Get_isEnableExitClear();
        boolean isNeverRemind = config.Get_isExitNeverRemind();

        // A by value of 1 is treated as a back press. The first press only shows a toast and
        // records its time. For example, presses at t and t+1500 ms exit, while presses at t and
        // t+2500 ms just show the toast again.
        if (isNeverRemind && 1 == by) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                k_CustomToastUtils.instance().showToast(R.string.exit_press_back_again);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (isEnableExitClear) {
                    clearBrowsingData();
                }
                finishBrowser(activity);
            }
        } else if (isNeverRemind && 2 == by) {
            if (isEnableExitClear) {
                clearBrowsingData();
            }
            finishBrowser(activity);
        } else {
            dialog = new c_CommonDialog(activity);
            dialog.setTitle(R.string.exit_dialog_title);
            dialog.replaceContent(R.layout.dialog_exit_browser);

            final CommonCheckBox1 commonCheckBox1 = (CommonCheckBox1) dialog.findViewById(R.id.cb_clear_browser);
            final CommonCheckBox1 commonCheckBox12 = (CommonCheckBox1) dialog.findViewById(R.id.cb_never_remind);
            // Only the clear box is preset from the setting. The never-remind box is not set here.
            commonCheckBox1.setChecked(isEnableExitClear);

            dialog.setOnClickListener_ButtonOK(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (commonCheckBox1.isChecked()) {
                        config.Set_isEnableExitClear(true);
                        clearBrowsingData();
                    } else {
                        config.Set_isEnableExitClear(false);
                    }

                    // Ticking never-remind turns it on. Leaving the box unticked never turns the
                    // setting off.
                    if (commonCheckBox12.isChecked()) {
                        a_ConfigManager.getInstance().Set_isExitNeverRemind(true);
                    }

                    dialog.dismiss();
                    finishBrowser(activity);
                }
            });

            dialog.setOnClickListener_ButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Static, so the two-second window is shared by every instance.
     */
    private static long lastBackPressTime = 0;


    public void finishBrowser(Activity activity) {
        a_ConfigManager.getInstance().setNeedExitAndKillApp(false);

        // When tabs are not saved, the tabs are reset to the first one and the stored list is
        // emptied, so the next start restores nothing.
        if (!a_ConfigManager.getInstance().is_EnableSaveTab()) {
            TabViewManager.instance().resumeFirstTab();
            a_ConfigManager.getInstance().Set_TabList("");
        }


        // Pending thread-manager work is dropped before the activity finishes.
        e_ThreadManager.Fun_removeCallbacksAndMessages();
        activity.finish();
    }

    public void clearBrowsingData() {
        // Tabs are paused before the three history stores are wiped.
        TabViewManager.instance().pauseAllTabs();
        a_HistoryDbHelper.instance().deleteAllHistory();
        a_HistoryDbHelper.instance().deleteAllSearchHistory();
        a_HistoryDbHelper.instance().deleteAllOftenHistory();
    }


}
