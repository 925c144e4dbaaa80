/*
 * Settings page for downloads: a Wi-Fi-only switch and a row showing the current download folder.
 * Start-up reads the stored Wi-Fi flag and folder, then registers the page as a config observer
 * with a_ConfigManager and registers a receiver for folder-changed broadcasts; onDestroy undoes
 * both. The switch writes to a_ConfigManager in onCheckedChanged. The config change comes back
 * through onBooleanConfigChanged, which re-syncs the switch and broadcasts the new flag app-wide.
 * Folder text is shown and saved through updateDownloadPathText, which runs once at start-up and
 * again whenever a folder-changed broadcast arrives.
 */
package com.telvitor.browser.settingcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.downcenterpathdir.SettingDownloadPath;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.view.switchbutton.SwitchButton;

public class SettingDownloadActivity extends WheatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IConfigObserver {
    private CommonTitleBar titleBar;
    private SwitchButton wifiLockSwitch;
    private TextView pathTextView;
    private BroadcastReceiver folderChangeReceiver;
    /**
     * Root returned by getDownloadRoot. It is used as the SD prefix in updateDownloadPathText and
     * passed to the path page; when it is empty, updateDownloadPathText shows its fallback text.
     */
    private String str_storagePath_SD;
    /**
     * Root returned by getStorageDirectoryRoot, used as the phone-storage prefix when building the
     * shown folder text.
     */
    private String str_storagePath_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_setting);
        initViews();
        // The initial switch state is set before bindListeners attaches the change listener, so
        // loading does not fire onCheckedChanged and write the flag back.
        loadSettings();
        bindListeners();
        // Registered last so pathTextView and both storage roots are set before any folder
        // broadcast can reach updateDownloadPathText.
        registerFolderReceiver();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        pathTextView = findViewById(R.id.tv_download_path);
        wifiLockSwitch = findViewById(R.id.sb_download_wifi_lock);
    }

    private void loadSettings() {
        boolean isEnableOnlyWifiDownload = a_ConfigManager.getInstance().getIsEnableOnlyWifiDownload();
        wifiLockSwitch.setChecked(isEnableOnlyWifiDownload);
        str_storagePath_phone = f_KKStoragerManager.instance().getStorageDirectoryRoot();
        str_storagePath_SD = f_KKStoragerManager.instance().getDownloadRoot();
        // The manager's default download folder is used when nothing is stored under key_down_root
        // yet.
        String str_downloadRoot = ConfigWrapper.getString("key_down_root"
                , f_KKStoragerManager.instance().getDownloadFolderPath());

        updateDownloadPathText(str_downloadRoot);
        // 加入检测名单
        a_ConfigManager.getInstance().addToArrayList(this);
    }

    private void bindListeners() {
        findViewById(R.id.line_download_wifi).setOnClickListener(this);
        findViewById(R.id.line_download_path).setOnClickListener(this);
        wifiLockSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is non-null only once registerFolderReceiver has run; it is unregistered
        // before super.onDestroy.
        if (folderChangeReceiver != null) {
            unregisterReceiver(folderChangeReceiver);
        }
        // 移除该监听对象
        a_ConfigManager.getInstance().removeFromArrayList(this);
        super.onDestroy();
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.line_download_wifi:
                toggleWifiLock();
                break;
            case R.id.line_download_path:
                openDownloadPathSetting();
                break;
        }
    }

    // 开关状态改变监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int viewId = buttonView.getId();
        if (viewId == R.id.sb_download_wifi_lock) {
            // Comparing with the stored value skips a write when the switch only mirrors config.
            // If the setChecked in onBooleanConfigChanged reports back here, nothing is written
            // again, so the config-to-switch-to-config round stops after one pass.
            boolean lastValue = a_ConfigManager.getInstance().getIsEnableOnlyWifiDownload();
            if (isChecked != lastValue) {
                a_ConfigManager.getInstance().Set_EnableOnlyWifiDownload(isChecked);
            }
        }
    }

    @Override
    public void onIntConfigChanged(String key, int value) {
    }

    // 属性值变化监听
    @Override
    public void onBooleanConfigChanged(final String key, final boolean enabled) {
        // Only the Wi-Fi-only key is handled. The UI update and the broadcast are posted through
        // e_ThreadManager.post_Fun_C on every notification for that key while this page is
        // registered.
        if (key.equals("ENABLE_ONLY_WIFI_DOWNLOAD")) {
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    wifiLockSwitch.setChecked(enabled);
                    sendOnlyWifiBroadcast(enabled);
                }
            });
        }
    }

    @Override
    public void onStringConfigChanged(String key, String value) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 关闭动画
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out applies to this page's exit, reversing the
        // slide used when the path page opens.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
    // -------------------- 业务方法 --------------------
    // 切换WiFi锁定状态
    private void toggleWifiLock() {
        // The row click only flips the switch; in this page the stored flag is written only in
        // onCheckedChanged, once the switch reports the change.
        boolean newState = !wifiLockSwitch.isChecked();
        wifiLockSwitch.changeChecked(newState);
    }
    // 启动下载路径设置页面
    private void openDownloadPathSetting() {
        // The extra carries the root from getDownloadRoot, not the folder currently stored under
        // key_down_root.
        startActivity(new Intent(this, SettingDownloadPath.class).putExtra("key_down_root", str_storagePath_SD));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
    // 广播仅WiFi下载设置变化
    private void sendOnlyWifiBroadcast(boolean isOnlyWifi) {
        Intent intent = new Intent("com.telvitor.browser.ACTION_DOWNLOAD_ONLY_WIFI");
        intent.putExtra("key_only_wifi_download", isOnlyWifi);
        // Sent from the application object with the new flag under key_only_wifi_download.
        KKApp.getKKApp().sendBroadcast(intent);
    }
    // 注册广播接收器
    private void registerFolderReceiver() {
        folderChangeReceiver = new DownloadFolderReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvitor.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
        registerReceiver(folderChangeReceiver, filter);
    }

    /**
     * Inner receiver that holds an explicit reference to the page and reacts only to the
     * folder-changed action.
     */
    class DownloadFolderReceiver extends BroadcastReceiver {
        final SettingDownloadActivity activity;

        DownloadFolderReceiver(SettingDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telvitor.browser.ACTION_DOWNLOAD_FOLDER_CHANGED")) {
                String path = intent.getStringExtra("key_down_root");
                // Empty paths are ignored, so a broadcast without key_down_root leaves both the
                // shown folder and the saved folder as they are.
                if (!TextUtils.isEmpty(path) && activity.pathTextView != null) {
                    activity.updateDownloadPathText(path);
                }
            }
        }


    }

    /**
     * Replaces a known storage root prefix with a readable label and saves the folder as
     * "key_down_root", the download folder the engine reads. The SD root is checked after the phone root, so when both
     * prefixes match, the SD label wins. When there is no SD root, the saved label is shown
     * instead, and it may come from an earlier call. A folder that matches neither root leaves the
     * text unchanged.
     */
    protected void updateDownloadPathText(String folder) {
        if (folder != null) {
            if (!TextUtils.isEmpty(str_storagePath_phone) && folder.startsWith(str_storagePath_phone)) {
                // String.replace swaps every occurrence of the root, not just the prefix; e.g.
                // root /r and folder /r/Down gives the phone label followed by /Down.
                String nFoolderPath = folder.replace(str_storagePath_phone, (getString(R.string.download_folder_phone)));
                pathTextView.setText(nFoolderPath);
                // Saved on every prefix match, so a path that arrives by broadcast is stored here
                // as well.
                ConfigWrapper.putString("key_down_root", folder);
                ConfigWrapper.apply();
            }
            if (!TextUtils.isEmpty(str_storagePath_SD) && folder.startsWith(str_storagePath_SD)) {
                String mFoolderPath = folder.replace(str_storagePath_SD, (getString(R.string.download_folder_sd)));
                pathTextView.setText(mFoolderPath);
                ConfigWrapper.putString("key_down_root", folder);
                ConfigWrapper.apply();
            }
            if (TextUtils.isEmpty(str_storagePath_SD) && !TextUtils.isEmpty(str_storagePath_phone)) {
                // Reads key_current_down_folder, a different key from the key_down_root written
                // above, and overwrites any text the phone branch set.
                String str = ConfigWrapper.getString("key_current_down_folder", "");
                pathTextView.setText(str);
            }
        }
    }



}
