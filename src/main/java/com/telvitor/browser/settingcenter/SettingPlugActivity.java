/*
 * Settings page for browser plug-ins, with switches for the video download plug-in, ad blocking
 * and search suggestions, plus price comparison when the server flag allows it. Each switch is
 * loaded from a_ConfigManager before its listener is attached. A row click flips its switch, and
 * onCheckedChanged writes the new value back only when it differs from config. The page also
 * registers as a config observer and reacts to screen-lock and full-screen changes by adjusting
 * orientation and full-screen mode; it removes itself in onDestroy. When started with the
 * emphasize action, it highlights the video download label 800 ms after creation.
 */
package com.telvitor.browser.settingcenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.view.switchbutton.SwitchButton;

public class SettingPlugActivity extends WheatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IConfigObserver {
    private CommonTitleBar titleBar;
    private SwitchButton videoDownloadSwitch;
    private SwitchButton adBlockSwitch;
    private SwitchButton suggestionSwitch;
    /**
     * Assigned only when get_SERVER_HASOFFER_ENABLED is true at creation; otherwise it stays null
     * and its row is hidden.
     */
    private SwitchButton priceComparisonSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_setting);
        // 初始化控件
        initViews();
        //初始化价格对比
        initPriceComparison();
        // 加载初始设置
        loadSettings();
        // 绑定点击事件
        bindListeners();
        //强调视频下载插件
        if ("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING".equals(getIntent().getAction())) {
            // Delayed by 800 ms; the label is looked up only when the runnable runs, not when it
            // is built.
            e_ThreadManager.postDelayed_Fun_C(new EmphasizeVideoDownloadRunnable(this), 800L);
        }
    }
    // 初始化价格对比功能
    private void initPriceComparison() {
        RelativeLayout line_price_comparison = findViewById(R.id.line_price_comparison);
        // The row gets its click listener only in this branch, so onClick reaches
        // togglePriceComparison only when priceComparisonSwitch has been assigned.
        if (a_ConfigManager.getInstance().get_SERVER_HASOFFER_ENABLED()) {
            priceComparisonSwitch = findViewById(R.id.sb_price_comparison);
            // The checked state is set before the listener is attached, so loading does not write
            // the flag back.
            priceComparisonSwitch.setChecked(a_ConfigManager.getInstance().get_HASOFFER_ENABLED());
            line_price_comparison.setOnClickListener(this);
            priceComparisonSwitch.setOnCheckedChangeListener(this);
            line_price_comparison.setVisibility(View.VISIBLE);
        } else {
            line_price_comparison.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除该对象
        a_ConfigManager.getInstance().removeFromArrayList(this);
    }
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        videoDownloadSwitch = findViewById(R.id.sb_video_download);
        adBlockSwitch = findViewById(R.id.sb_ad_block);
        suggestionSwitch = findViewById(R.id.sb_suggestion);
    }
    // 加载初始设置
    private void loadSettings() {
        // 视频下载初始化
        boolean isVideoDownloadEnabled = a_ConfigManager.getInstance().is_PlugVideoDownload();
        // 去广告初始化
        boolean isAdBlockEnabled = a_ConfigManager.getInstance().is_EnableAdBlock();
        // 搜索显示初始化
        boolean isShowSuggestion = a_ConfigManager.getInstance().GET_SEARCH_SHOW_SUGGESTION();
        // 设置初始状态
        videoDownloadSwitch.setChecked(isVideoDownloadEnabled);
        adBlockSwitch.setChecked(isAdBlockEnabled);
        suggestionSwitch.setChecked(isShowSuggestion);
        // 加入检测
        a_ConfigManager.getInstance().addToArrayList(this);
    }

    // 绑定点击事件
    private void bindListeners() {
        findViewById(R.id.line_video_download).setOnClickListener(this);
        findViewById(R.id.line_ad_block).setOnClickListener(this);
        findViewById(R.id.line_suggestion_layout).setOnClickListener(this);
        // Listeners are attached after loadSettings has set every switch, so the initial states
        // are not written back to config.
        adBlockSwitch.setOnCheckedChangeListener(this);
        suggestionSwitch.setOnCheckedChangeListener(this);
        videoDownloadSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    // 点击事件
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.line_video_download:
                toggleVideoDownload();
                break;
            case R.id.line_ad_block:
                toggleAdBlock();
                break;
            case R.id.line_suggestion_layout:
                toggleSuggestion();
                break;
            case R.id.line_price_comparison:
                togglePriceComparison();
                break;
        }
    }
    // 点击处理
    private void toggleSuggestion() {
        // isShown requires the switch and every ancestor to be visible and attached, so a row
        // click does nothing while the switch is hidden. The config write happens in
        // onCheckedChanged once the switch reports the change.
        if (suggestionSwitch.isShown()) {
            boolean newState = !suggestionSwitch.isChecked();
            suggestionSwitch.changeChecked(newState);
        }
    }
    private void toggleVideoDownload() {
        if (videoDownloadSwitch.isShown()) {
            boolean newState = !videoDownloadSwitch.isChecked();
            videoDownloadSwitch.changeChecked(newState);
        }
    }
    private void toggleAdBlock() {
        if (adBlockSwitch.isShown()) {
            boolean newState = !adBlockSwitch.isChecked();
            adBlockSwitch.changeChecked(newState);
        }
    }
    private void togglePriceComparison() {
        // Reached only from the price row, whose listener exists only when this switch was
        // assigned in initPriceComparison.
        if (priceComparisonSwitch.isShown()) {
            boolean newState = !priceComparisonSwitch.isChecked();
            priceComparisonSwitch.changeChecked(newState);
        }
    }
    // 页面退出动画
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the slide-out applies to this page's exit.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    @Override
    public void onBooleanConfigChanged(final String key, final boolean enabled) {
        // Only the screen-lock and full-screen keys are handled here; any other key is ignored,
        // and nothing here re-syncs the plug-in switches from config.
        if (key.equals("ENABLE_SCREEN_LOCK")) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    // Turning the lock on forces portrait and skips the call when the page is
                    // already portrait; turning it off lets the system choose the orientation.
                    if (!enabled) {
                        // 把App的方向设为未定向模式.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        // 把App的方向设为竖直模式
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }

                }
            });
        } else if (key.equals("ENABLE_FULL_SCREEN")) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    // 更新全屏模式
                    if (enabled) {
                        // Passes the new flag straight to ag_SysUtils.setFullScreen for this page.
                        ag_SysUtils.setFullScreen(SettingPlugActivity.this, enabled);
                    } else {
                        ag_SysUtils.setFullScreen(SettingPlugActivity.this, enabled);
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case writes only when the switch differs from the stored value, so a state that
        // already matches config causes no write.
        switch (buttonView.getId()) {
            case R.id.sb_video_download:
                // 开启视频下载插件
                boolean videoDownloadEnabled = a_ConfigManager.getInstance().is_PlugVideoDownload();
                if (isChecked != videoDownloadEnabled) {
                    a_ConfigManager.getInstance().Set_PLUG_VIDEO_DOWNLOAD(isChecked);
                }
                break;
            case R.id.sb_ad_block:
                //开启/关闭去广告
                boolean adBlockEnabled = a_ConfigManager.getInstance().is_EnableAdBlock();
                if (isChecked != adBlockEnabled) {
                    a_ConfigManager.getInstance().Set_ENABLE_AD_BLOCK(isChecked);
                }
                break;
            case R.id.sb_suggestion:
                //是否显示搜索联想词
                boolean enabled = a_ConfigManager.getInstance().GET_SEARCH_SHOW_SUGGESTION();
                if (isChecked != enabled) {
                    a_ConfigManager.getInstance().SET_SEARCH_SHOW_SUGGESTION(isChecked);
                }
                break;
            case R.id.sb_price_comparison:
                //开启/关闭比价功能
                boolean pricecomparison = a_ConfigManager.getInstance().get_HASOFFER_ENABLED();
                if (isChecked != pricecomparison) {
                    a_ConfigManager.getInstance().set_HASOFFER_ENABLED(isChecked);
                }
                break;
        }
    }

    @Override
    public void onIntConfigChanged(String key, int value) {
    }

    @Override
    public void onStringConfigChanged(String key, String value) {
    }


    /**
     * Holds the page explicitly and is run through e_ThreadManager.postDelayed_Fun_C; it finds the
     * video_download label at run time and hands it to al_ViewUtils.emphasize.
     */
    class EmphasizeVideoDownloadRunnable implements Runnable {
        final SettingPlugActivity activity;

        EmphasizeVideoDownloadRunnable(SettingPlugActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            TextView textView = activity.findViewById(R.id.video_download);
            al_ViewUtils.emphasize(textView);
        }
    }
}
