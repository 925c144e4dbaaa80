/*
 * Drives the address bar's page-load progress display. It animates two progress bars, swaps an
 * idle view for a loading view while the current tab loads, and mirrors the value onto the current
 * tab. Tab events arrive through onTabStarted, onTabFinished and updateState, and events for other
 * tabs only set that tab's own progress. showProgress starts a self-rescheduling chain of 0x201
 * messages that creeps the bars toward 96. onTabFinished drops pending 0x201 messages and posts
 * 0x202, which pushes the bars past 100 and then restores the idle view. currentProgress and
 * isLoading are shared by all of these paths.
 */
package com.telvitor.browser.impl;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telvitor.browser.common.ui.CommonProgressBar1;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.c_IAddressBar;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.tabview.d_TabView;

public class b_AddressBarImpl implements c_IAddressBar {

    private View anchorView;
    private View idleView;
    private View loadingView;
    private CommonProgressBar1 primaryProgressBar;
    private CommonProgressBar1 secondaryProgressBar;

    /**
     * Last value given to both bars. It can go past 100 by up to 5 during the finish steps,
     * because each of those steps adds 6.
     */
    private int currentProgress;
    /**
     * True while an animation owns currentProgress. While it is true, a later showProgress keeps
     * the animated value instead of resetting the bars to its argument.
     */
    private boolean isLoading;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper, normally the UI thread. Every progress
     * step then runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x201) {
                advanceProgress();
            } else if (msg.what == 0x202) {
                completeProgress();
            }
        }
    };

    public b_AddressBarImpl(View anchorView,
                            CommonProgressBar1 primaryProgressBar,
                            CommonProgressBar1 secondaryProgressBar,
                            View idleView,
                            View loadingView) {

        this.anchorView = anchorView;
        this.primaryProgressBar = primaryProgressBar;
        this.secondaryProgressBar = secondaryProgressBar;
        this.idleView = idleView;
        this.loadingView = loadingView;

        currentProgress = 0;
        isLoading = false;
    }

    /**
     * Adds 1 per step and reschedules itself: every 6 ms below 40, every 4 ms from 40 to 84, and
     * every 30 ms from 85 to 95. At 95 the step sets 96 and queues one more message. That message
     * finds no matching range, so the chain stops at 96. Ignoring queue delay, the climb from 0
     * takes about 240 + 180 + 330 ms.
     */
    private void advanceProgress() {
        boolean _IsNightMode = a_ConfigManager.getInstance().is_NightMode();
        primaryProgressBar.changeProgressBarBackground(false, _IsNightMode);

        if (currentProgress < 40) {
            currentProgress = currentProgress + 1;
            primaryProgressBar.setProgress(currentProgress);
            secondaryProgressBar.setProgress(currentProgress);
            handler.sendMessageDelayed(handler.obtainMessage(0x201), 6);
        } else if (currentProgress >= 40 && currentProgress < 85) {
            currentProgress = currentProgress + 1;
            primaryProgressBar.setProgress(currentProgress);
            secondaryProgressBar.setProgress(currentProgress);
            handler.sendMessageDelayed(handler.obtainMessage(0x201), 4);
        } else if (currentProgress >= 85 && currentProgress <= 95) {
            currentProgress = currentProgress + 1;
            primaryProgressBar.setProgress(currentProgress);
            secondaryProgressBar.setProgress(currentProgress);
            handler.sendMessageDelayed(handler.obtainMessage(0x201), 30);
        }
        // The tab follows every step, including the last call at 96 that queues nothing.
        if (TabViewManager.instance().getCurrentTab() != null) {
            TabViewManager.instance().getCurrentTab().setProgress(currentProgress);
        }

    }

    /**
     * Adds 6 every 5 ms until the value reaches 100 or more. For example, from 96 the first step
     * sets 102 and the next call takes the else branch. From 0 it takes 17 steps to reach 102.
     */
    private void completeProgress() {
        if (currentProgress < 100) {
            primaryProgressBar.changeProgressBarBackground(true, a_ConfigManager.getInstance().is_NightMode());
            currentProgress = currentProgress +6;
            primaryProgressBar.setProgress(currentProgress);
            secondaryProgressBar.setProgress(currentProgress);
            handler.sendMessageDelayed(handler.obtainMessage(0x202), 5);
        } else {
            // Once at or past 100, the idle view comes back, both bars are hidden and isLoading is
            // cleared, so the next showProgress restarts from its argument. currentProgress is
            // left as it is.
            primaryProgressBar.changeProgressBarBackground(false, a_ConfigManager.getInstance().is_NightMode());
            idleView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            primaryProgressBar.setVisibility(View.INVISIBLE);
            secondaryProgressBar.setVisibility(View.INVISIBLE);
            isLoading = false;
        }

        try {
            TabViewManager.instance().getCurrentTab().setProgress(100);
        } catch (Throwable _Throwable) {
            // no current tab
        }

    }


    /**
     * Progress update of a tab
     */
    @Override
    public void updateState(int newProgress, boolean isHome, int tabId) {

        // Events for any tab other than the current one are ignored here, unlike onTabStarted and
        // onTabFinished, which update background tabs.
        if (tabId == TabViewManager.instance().getCurrentTabId()) {
            if (newProgress >= 100) {//note 大于等于100，必须处理！！
                // For the home page at 100, only the two icon views are hidden. The bars,
                // isLoading and currentProgress are left untouched.
                if (isHome) {//note 不显示主页图标
                    idleView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                } else {//note 显示主页图标
                    //加载完毕，隐藏进度条，切换图标
                    idleView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    primaryProgressBar.setVisibility(View.INVISIBLE);
                    secondaryProgressBar.setVisibility(View.INVISIBLE);
                    isLoading = false;
                    currentProgress = 0;
                }
            } else {//note 不足100，必须处理！！
                currentProgress = newProgress;
                // Clearing isLoading forces showProgress to restart the bars from newProgress. For
                // example, updateState(50, false, currentId) sets both bars to 50 and queues
                // another advance step.
                isLoading = false;
                if (isHome) {//note 不显示进度条
                    primaryProgressBar.setVisibility(View.INVISIBLE);
                    secondaryProgressBar.setVisibility(View.INVISIBLE);
                } else {//note 显示进度条
                    showProgress(newProgress);
                }
            }
        }
    }

    @Override
    public void resetAddress() {
        isLoading = false;
        primaryProgressBar.setVisibility(View.INVISIBLE);
        secondaryProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabStarted(int tabId, boolean isHome) {
        // Nothing happens when there is no current tab, not even for a background tab.
        if (TabViewManager.instance().getCurrentTab() == null) {
            return;
        }

        if (tabId != TabViewManager.instance().getCurrentTabId()) {
            d_TabView _Tab = TabViewManager.instance().getTabById(tabId);
            if (_Tab != null) {
                // A background tab gets a fixed 30, since no animation runs for it.
                _Tab.setProgress(30);
            }
            return;
        }

        if (isHome) {//note 主页，不要进度条
            secondaryProgressBar.setVisibility(View.INVISIBLE);
            primaryProgressBar.setVisibility(View.INVISIBLE);
            idleView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            showProgress(0);
        }


    }

    @Override
    public void onTabFinished(int tabId, boolean isHome) {
        if (TabViewManager.instance().getCurrentTab() == null) {
            return;
        }

        if (tabId != TabViewManager.instance().getCurrentTabId()) {
            d_TabView _Tab = TabViewManager.instance().getTabById(tabId);
            if (_Tab != null) {
                _Tab.setProgress(100);
            }
            return;
        }
        TabViewManager.instance().getCurrentTab().setProgress(100);
        if (isHome) {//note 主页 不显示进度条
            idleView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {//note 显示进度条，所以需要结束进度条动作~

            //需要结束进度条动作
            handler.removeMessages(0x201);
            // Pending advance steps were just removed, so from here only 0x202 finish steps run.
            Message mssg = new Message();
            mssg.what = 0x202;
            handler.sendMessage(mssg);
        }
    }

    private void showProgress(int newProgress) {
        // The secondary bar is made visible only when the flag is on. While the anchor view is on
        // screen, the next check hides it regardless of the flag.
        if (a_AppEnv.secondaryProgressEnabled) {
            secondaryProgressBar.setVisibility(View.VISIBLE);
        }
        if (anchorView.isShown()) {
            secondaryProgressBar.setVisibility(View.INVISIBLE);
        }
        primaryProgressBar.setVisibility(View.VISIBLE);

        // If a load is already animating, the bars keep their current value rather than jumping
        // back to newProgress.
        if (!isLoading) {
            currentProgress = newProgress;
            isLoading = true;
            primaryProgressBar.setProgress(newProgress);
            if (a_AppEnv.secondaryProgressEnabled) {
                secondaryProgressBar.setProgress(currentProgress);
            }

        }

        // Each call queues one more advance message, whether or not a chain is already running.
        handler.sendMessage(handler.obtainMessage(0x201));
        idleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }

}
