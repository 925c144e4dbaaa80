package com.telvitor.browser.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.kklibrary.bean.AdSwitchBean;
import com.telvitor.browser.kklibrary.bean.NormalSwitchBean;
import com.telvitor.browser.kklibrary.bean.events.SPConfigChangedEvent;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.utils.ConfigWrapper;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class a_ConfigManager {
    private static a_ConfigManager instance = null;

    private a_ConfigManager() {
        initConfigs();
    }

    /**
     * The field is checked again inside the lock, so two threads racing on the first call still
     * build only one instance. The constructor loads every cached setting from storage.
     */
    public static a_ConfigManager getInstance() {
        if (instance == null) {
            synchronized (a_ConfigManager.class) {
                if (instance == null) {
                    instance = new a_ConfigManager();
                }
            }
        }
        return instance;
    }

    //图片模式

    private boolean isImgMode = true;
    //字体模式
    private int theFontSize = 0;
    //视频下载
    private boolean isPlugVideoDownload = false;
    //服务端控制
    private boolean isServerVideoState = true;
    //广告屏蔽
    private boolean isEnableAdBlock = false;
    //夜间模式
    private boolean isNightMode = false;
    //全屏模式
    private boolean isFullScreen = false;
    //快速搜索
    private boolean isEnableQuickSearch = true;
    //屏幕锁定
    private boolean isScreenLock = false;
    //个性化tab
    private boolean isEnableGexinghuaTab = false;
    //保存tab
    private boolean isEnableSaveTab = false;
    private int theUserAgentType = 0;

    /**
     * This is a copy-on-write list, so the notify loops can iterate without the lock while
     * observers are added or removed.
     */
    private CopyOnWriteArrayList<IConfigObserver> observers = new CopyOnWriteArrayList<IConfigObserver>();

    public synchronized void addToArrayList(IConfigObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeFromArrayList(IConfigObserver observer) {
        observers.remove(observer);
    }

    /**
     * This fills every cached field from storage. Getters such as getNightMode also assign their
     * own field while doing so.
     */
    public void initConfigs() {
        isImgMode = getImgMode();
        theFontSize = get_FONT_SIZE();
        theUserAgentType = get_UserAgentType();
        isPlugVideoDownload = get_PlugVideoDownload();
        isEnableAdBlock = get_EnableAdBlock();
        isNightMode = getNightMode();
        isFullScreen = get_EnableFullScreen();
        isEnableQuickSearch = get_EnableQuickSearch();
        isScreenLock = get_EnableScreenLock();
        isEnableGexinghuaTab = get_EnableGexinghuaTab();
        isEnableSaveTab = get_EnableSaveTab();
        // This starts from the last stored server flag, default true, until set_AdSwitch replaces
        // it.
        isServerVideoState = get_server_video_state();
        // Both tip flags are only ever set to true after loading. Once shown, they stay set.
        isShowVideoDownloadTip = get_IS_SHOWN_VIDEODOWNLOAD_TIP();
        isPlugVideoDwnTip = GET_plug_video_dwn_tip();
    }

    public boolean is_ImgMode() {
        return isImgMode;
    }

    public boolean is_NightMode() {
        return isNightMode;
    }


    private boolean getNightMode() {
        SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        isNightMode = sp.getBoolean("ENABLE_NIGHT_MODE", false);
        return isNightMode;
    }

    /**
     * Nothing happens when the value equals the cached one. The cached field, the observers and
     * the broadcast all change only when ConfigWrapper.commit() returns true.
     */
    private final synchronized void setNightMode(final boolean enabled) {
        if (enabled != isNightMode) {
            SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean("ENABLE_NIGHT_MODE", enabled).commit();
            if (ConfigWrapper.commit()) {
                this.isNightMode = enabled;
                for (IConfigObserver observer : observers) {
                    observer.onBooleanConfigChanged("ENABLE_NIGHT_MODE", enabled);
                }
                // The broadcast goes out after the observers have run and carries the value
                // already stored in isNightMode.
                Intent intent = new Intent("com.telvitor.browser.ACTION_NIGHT_MODE_CHANGED");
                intent.putExtra("ENABLE_NIGHT_MODE", isNightMode);
                KKApp.getKKApp().sendBroadcast(intent);//发送夜间模式变更广播
            }
        }

    }

    //图片模式

    private final boolean getImgMode() {
        boolean enable = ConfigWrapper.getBoolean("ENABLE_IMG", true);
        return enable;
    }

    //图片模式
    private final synchronized void setImgMode(final boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_IMG", enabled);
        if (ConfigWrapper.commit()) {
            this.isImgMode = enabled;
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("ENABLE_IMG", this.isImgMode);
            }
        }
    }

    public int get_FontSize() {
        return theFontSize;
    }

    /**
     * The int is cached and broadcast only after the commit succeeds. Range checks are left to the
     * callers.
     */
    public final synchronized void set_FontSize(final int enable) {
        ConfigWrapper.putInt("FONT_SIZE", enable);
        if (ConfigWrapper.commit()) {
            this.theFontSize = enable;
            for (IConfigObserver observer : observers) {
                observer.onIntConfigChanged("FONT_SIZE", enable);
            }
        }
    }

    public int getUserAgentType() {
        return theUserAgentType;
    }

    /**
     * The cached type changes only after a successful commit. RestoreDefaultSettings passes 0,
     * which is also the stored default.
     */
    public final synchronized void setUserAgentType(int n) {
        ConfigWrapper.putInt("UA_TYPE", n);
        if (ConfigWrapper.commit()) {
            this.theUserAgentType = n;
            for (IConfigObserver observer : observers) {
                observer.onIntConfigChanged("UA_TYPE", n);
            }
        }
    }

    public boolean get_isScreenLock() {
        return isScreenLock;
    }

    public boolean is_EnableGexinghuaTab() {
        return isEnableGexinghuaTab;
    }

    private boolean get_EnableGexinghuaTab() {
        SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        isEnableGexinghuaTab = sp.getBoolean("ENABLE_GEXINGHUA_TAB", true);
        return isEnableGexinghuaTab;
    }

    public boolean is_EnableSaveTab() {
        return isEnableSaveTab;
    }

    private boolean get_EnableSaveTab() {
        SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        isEnableSaveTab = sp.getBoolean("ENABLE_SAVE_TAB", false);
        return isEnableSaveTab;
    }

    private boolean get_EnableScreenLock() {
        SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        isScreenLock = sp.getBoolean("ENABLE_SCREEN_LOCK", false);
        return isScreenLock;
    }

    public boolean get_isFullScreen() {
        return isFullScreen;
    }

    private boolean get_EnableFullScreen() {
        SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        isFullScreen = sp.getBoolean("ENABLE_FULL_SCREEN", false);
        return isFullScreen;
    }

    public boolean is_PlugVideoDownload() {
        return isPlugVideoDownload;
    }

    public boolean is_EnableAdBlock() {
        return isEnableAdBlock;
    }

    public boolean is_EnableQuickSearch() {
        return isEnableQuickSearch;
    }

    public final void gotoChangeImgMode(boolean enabled) {
        setImgMode(enabled);
    }

    /**
     * The change runs later on ThreadManager, not on the caller's thread. gotoChangeImgMode is the
     * synchronous form.
     */
    public final void wantChangeImgMode(final boolean enabled) {
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                setImgMode(enabled);
            }
        });
    }

    private final boolean get_PlugVideoDownload() {
        return ConfigWrapper.getBoolean("PLUG_VIDEO_DOWNLOAD",
                true);
    }

    private final boolean get_EnableAdBlock() {
        return ConfigWrapper.getBoolean("ENABLE_AD_BLOCK",
                false);
    }

    private final boolean get_EnableQuickSearch() {
        return ConfigWrapper.getBoolean("ENABLE_QUICK_SEARCH",
                true);
    }

    private final int get_FONT_SIZE() {
        return ConfigWrapper.getInt("FONT_SIZE",
                0);
    }

    private final int get_UserAgentType() {
        return ConfigWrapper.getInt("UA_TYPE",
                0);
    }

    public final void wantChangeNightMode(final boolean enabled) {
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                setNightMode(enabled);
            }
        });
    }

    /**
     * Calls with the same value as the cached one are ignored. The cached field and the observers
     * change only after ConfigWrapper.commit() succeeds.
     */
    public final synchronized void Set_ENABLE_GEXINGHUA_TAB(final boolean enabled) {
        if (enabled != isEnableGexinghuaTab) {
            SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean("ENABLE_GEXINGHUA_TAB", enabled).commit();
            if (ConfigWrapper.commit()) {
                this.isEnableGexinghuaTab = enabled;
                for (IConfigObserver observer : observers) {
                    observer.onBooleanConfigChanged("ENABLE_GEXINGHUA_TAB", enabled);
                }
            }
        }
    }

    public final synchronized void Set_ENABLE_SAVE_TAB(final boolean enabled) {
        if (enabled != isEnableSaveTab) {
            SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean("ENABLE_SAVE_TAB", enabled).commit();
            if (ConfigWrapper.commit()) {
                this.isEnableSaveTab = enabled;
                for (IConfigObserver observer : observers) {
                    observer.onBooleanConfigChanged("ENABLE_SAVE_TAB", enabled);
                }
            }
        }
    }

    /**
     * Unlike the other toggles, this method is not synchronized. Calls with the current cached
     * value do nothing.
     */
    public final void Set_ENABLE_SCREEN_LOCK(boolean enabled) {
        if (enabled != isScreenLock) {
            SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean("ENABLE_SCREEN_LOCK", enabled).commit();
            if (ConfigWrapper.commit()) {
                this.isScreenLock = enabled;
                for (IConfigObserver observer : observers) {
                    observer.onBooleanConfigChanged("ENABLE_SCREEN_LOCK", enabled);
                }
            }
            // The broadcast is sent even when the commit returned false. In that case it carries
            // the old cached value, not the requested one.
            Intent intent = new Intent("com.telvitor.browser.ACTION_SCREEN_LOCKED");
            intent.putExtra("ENABLE_SCREEN_LOCK", isScreenLock);
            KKApp.getKKApp().sendBroadcast(intent);
        }
    }


    /**
     * Calls with the same value as the cached one are ignored. The field and the observers are
     * updated only after a successful commit.
     */
    public final synchronized void Set_ENABLE_FULL_SCREEN(final boolean enabled) {
        if (enabled != isFullScreen) {
            SharedPreferences sp = KKApp.getKKApp().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean("ENABLE_FULL_SCREEN", enabled).commit();
            if (ConfigWrapper.commit()) {
                this.isFullScreen = enabled;
                for (IConfigObserver observer : observers) {
                    observer.onBooleanConfigChanged("ENABLE_FULL_SCREEN", enabled);
                }
            }
            // The broadcast is sent even when the commit returned false. In that case it carries
            // the unchanged isFullScreen.
            Intent intent = new Intent("com.telvitor.browser.ACTION_FULL_SCREEN_CHANGED");
            intent.putExtra("ENABLE_FULL_SCREEN", isFullScreen);
            KKApp.getKKApp().sendBroadcast(intent);
        }
    }

    /**
     * The cached flag and the observers are updated only when the commit succeeds.
     */
    public final void Set_PLUG_VIDEO_DOWNLOAD(boolean enabled) {
        ConfigWrapper.putBoolean("PLUG_VIDEO_DOWNLOAD", enabled);
        if (ConfigWrapper.commit()) {
            this.isPlugVideoDownload = enabled;
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("PLUG_VIDEO_DOWNLOAD", enabled);
            }
        }
    }

    public final void Set_ENABLE_AD_BLOCK(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_AD_BLOCK", enabled);
        if (ConfigWrapper.commit()) {
            this.isEnableAdBlock = enabled;
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("ENABLE_AD_BLOCK", enabled);
            }
        }
    }

    public final void Set_ENABLE_QUICK_SEARCH(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_QUICK_SEARCH", enabled);
        if (ConfigWrapper.commit()) {
            this.isEnableQuickSearch = enabled;
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("ENABLE_QUICK_SEARCH", enabled);
            }
        }
    }

    /**
     * No field caches this value. Observers are told only after the commit succeeds.
     */
    public final void Set_FCM_SYSTEM_NEWS_HINT_STATE(boolean n) {
        ConfigWrapper.putBoolean("FCM_SYSTEM_NEWS_HINT_STATE", n);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("FCM_SYSTEM_NEWS_HINT_STATE", n);
            }
        }
    }

    public boolean get_SAVE_ACCOUNT() {
        return ConfigWrapper.getBoolean("SAVE_ACCOUNT",
                true);
    }

    public void set_SAVE_ACCOUNT(boolean isSave) {
        ConfigWrapper.putBoolean("SAVE_ACCOUNT", isSave);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("SAVE_ACCOUNT", isSave);
            }
        }
    }

    /**
     * When nothing has been stored, index 5 is returned.
     */
    public int Get_Search_Engine_Index() {
        return ConfigWrapper.getInt("SEARCH_ENGINE",
                5);
    }

    /**
     * The value is stored either way. Passing false skips the observers even when the commit
     * succeeds.
     */
    public final void Set_Search_Engine(int n, boolean shouldCallback) {
        ConfigWrapper.putInt("SEARCH_ENGINE", n);
        if (ConfigWrapper.commit()) {
            if (shouldCallback) {
                for (IConfigObserver observer : observers) {
                    observer.onIntConfigChanged("SEARCH_ENGINE", n);
                }
            }
        }
    }

    public boolean Get_isLanChangedRestart() {
        return ConfigWrapper.getBoolean("LAN_CHANGED_RESTART",
                false);
    }

    public void Set_isLanChangedRestart(boolean need) {
        ConfigWrapper.putBoolean("LAN_CHANGED_RESTART", need);
        ConfigWrapper.apply();
    }

    public String Get_TabList() {
        return ConfigWrapper.getString("TAB_LIST",
                "");
    }

    public void Set_TabList(String list) {
        ConfigWrapper.putString("TAB_LIST", list);
        ConfigWrapper.apply();
    }

    public boolean Get_isEnableExitClear() {
        return ConfigWrapper.getBoolean("ENABLE_EXIT_CLEAR",
                false);
    }

    public void Set_isEnableExitClear(boolean need) {
        ConfigWrapper.putBoolean("ENABLE_EXIT_CLEAR", need);
        ConfigWrapper.apply();
    }

    public void Set_isExitNeverRemind(boolean is) {
        ConfigWrapper.putBoolean("EXIT_NEVER_REMIND", is);
        ConfigWrapper.apply();
    }

    public boolean Get_isExitNeverRemind() {
        return ConfigWrapper.getBoolean("EXIT_NEVER_REMIND",
                false);
    }

    /**
     * This resets each setting through its own setter, so observers and broadcasts fire as they do
     * for user changes. Ad blocking is set to true here, even though the stored default is false.
     */
    public void RestoreDefaultSettings() {
        set_FontSize(0);
        setUserAgentType(0);
        // USER_UA and CUSTOM_UA both take the DEFAULT_UA value. The open tabs are then switched to
        // it directly.
        SET_USER_UA(GET_DEFAULT_UA());
        SET_CUSTOM_UA(GET_DEFAULT_UA());
        TabViewManager.instance().applyUserAgent(GET_DEFAULT_UA());
        Set_ENABLE_SCREEN_LOCK(false);
        Set_ENABLE_QUICK_SEARCH(true);
        set_SAFETY_WARNING(true);
        gotoChangeImgMode(true);
        Set_isExitNeverRemind(false);
        Set_isEnableExitClear(false);
        Set_ENABLE_FULL_SCREEN(false);
        SET_SLIDING_BACK_FORWARD(1);
        Set_PrivacyMode(false);
        Set_ENABLE_SAVE_TAB(false);
        Set_EnableOnlyWifiDownload(true);
        Set_ENABLE_AD_BLOCK(true);
        set_ENABLE_AD_BLOCK_TIP(true);
        // Night mode is switched off last. It is posted 100 ms later, and that posted call itself
        // posts again to ThreadManager, so it runs after every setter above.
        Runnable rn = new Runnable() {
            @Override
            public void run() {
                wantChangeNightMode(false);
            }
        };
        SET_SEARCH_SHOW_SUGGESTION(true);
        // 延迟关闭夜间模式
        e_ThreadManager.postDelayed_Fun_C(rn, 100L);


    }

    public String Get_LastRunVersion() {
        return ConfigWrapper.getString("LAST_RUN_VERSION",
                "");
    }

    public void Set_LastRunVersion(String v) {
        ConfigWrapper.putString("LAST_RUN_VERSION", v);
        ConfigWrapper.apply();
    }

    public String Get_LastRunLanguage() {
        return ConfigWrapper.getString("LAST_RUN_LANGUAGE",
                "");
    }

    public void Set_LastRunLanguage(String v) {
        ConfigWrapper.putString("LAST_RUN_LANGUAGE", v);
        ConfigWrapper.apply();
    }

    /**
     * Despite its name, this method reads the slide-guide flag, which is false until
     * Get_isShowSlideGuide writes true.
     */
    public boolean Set_isShowSlideGuide() {
        return ConfigWrapper.getBoolean("IS_SHOWN_SLIDE_GUIDE",
                false);
    }

    /**
     * Despite its name, this method writes true to the slide-guide flag and never clears it.
     */
    public void Get_isShowSlideGuide() {
        ConfigWrapper.putBoolean("IS_SHOWN_SLIDE_GUIDE", true);
        ConfigWrapper.apply();
    }

    public boolean Get_isAddShortcutToDesktop() {
        return ConfigWrapper.getBoolean("IS_ADD_SHORTCUT_TODESKTOP",
                false);
    }

    public void Set_isAddShortcutToDesktop() {
        ConfigWrapper.putBoolean("IS_ADD_SHORTCUT_TODESKTOP", true);
        ConfigWrapper.apply();
    }

    private boolean isShowVideoDownloadTip;


    public void set_IS_SHOWN_VIDEODOWNLOAD_TIP() {
        isShowVideoDownloadTip = true;
        ConfigWrapper.putBoolean("IS_SHOWN_VIDEODOWNLOAD_TIP", true);
        ConfigWrapper.apply();
    }

    private boolean get_IS_SHOWN_VIDEODOWNLOAD_TIP() {
        return ConfigWrapper.getBoolean("IS_SHOWN_VIDEODOWNLOAD_TIP",
                false);
    }

    public boolean GET_IsShowVideoDownloadTip() {
        return isShowVideoDownloadTip;
    }

    private boolean isPlugVideoDwnTip;

    public void SET_plug_video_dwn_tip() {
        isPlugVideoDwnTip = true;
        ConfigWrapper.putBoolean("plug_video_dwn_tip", true);
        ConfigWrapper.apply();
    }

    private boolean GET_plug_video_dwn_tip() {
        return ConfigWrapper.getBoolean("plug_video_dwn_tip",
                false);
    }

    public boolean GET_PlugVideoDwnTip() {
        return isPlugVideoDwnTip;
    }


    public boolean GET_IS_SHOWN_LOGOGUIDE() {
        return ConfigWrapper.getBoolean("IS_SHOWN_LOGOGUIDE",
                false);
    }

    public boolean GET_IS_SHOWN_EDITLOGO_GUIDE() {
        return ConfigWrapper.getBoolean("IS_SHOWN_EDITLOGO_GUIDE",
                false);
    }

    public int GET_SLIDING_BACK_FORWARD() {
        return ConfigWrapper.getInt("SLIDING_BACK_FORWARD",
                1);
    }

    public void SET_SLIDING_BACK_FORWARD(int n) {
        ConfigWrapper.putInt("SLIDING_BACK_FORWARD", n);
        ConfigWrapper.apply();
    }

    public String GET_DEFAULT_UA() {
        return ConfigWrapper.getString("DEFAULT_UA",
                "");
    }

    public void SET_DEFAULT_UA(String n) {
        ConfigWrapper.putString("DEFAULT_UA", n);
        ConfigWrapper.apply();
    }

    public void SET_USER_UA(String n) {
        ConfigWrapper.putString("USER_UA", n);
        ConfigWrapper.apply();
    }


    /**
     * A null or empty CUSTOM_UA falls back to DEFAULT_UA. When both are unset the result is "".
     */
    public String GET_CustomUserAgent_Or_DefaultUserAgent() {
        String result = ConfigWrapper.getString("CUSTOM_UA",
                "");
        if (TextUtils.isEmpty(result)) {
            result = ConfigWrapper
                    .getString("DEFAULT_UA",
                            "");
        }
        return result;
    }

    public void SET_CUSTOM_UA(String n) {
        ConfigWrapper.putString("CUSTOM_UA", n);
        ConfigWrapper.apply();
    }


    public void SET_DEFAULT_BOOKMARK_HISTORY(int n) {
        ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", n);
        ConfigWrapper.apply();
    }


    public boolean Get_PrivacyMode() {
        return ConfigWrapper.getBoolean("PRIVACY_MODE", false);
    }

    /**
     * There is no cached field. Every call reads or writes storage directly, and observers hear
     * about it only after a successful commit.
     */
    public void Set_PrivacyMode(boolean enable) {
        ConfigWrapper.putBoolean("PRIVACY_MODE", enable);
        if (ConfigWrapper.commit()) {

            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("PRIVACY_MODE", enable);
            }

        }
    }

    public boolean isNeedExitAndKillApp() {
        return ConfigWrapper.getBoolean("Force_Kill_Process", false);
    }

    public void setNeedExitAndKillApp(boolean isKill) {
        ConfigWrapper.putBoolean("Force_Kill_Process", isKill);
        ConfigWrapper.apply();
    }

    public boolean getIsShowUpdateApkTip() {
        return ConfigWrapper.getBoolean("IS_SHOWN_UPDATE_APK_TIP", false);
    }

    public void setShowUpdateApkTip_true() {
        ConfigWrapper.putBoolean("IS_SHOWN_UPDATE_APK_TIP", true);
        ConfigWrapper.apply();
    }

    public void setShowUpdateApkTip_false() {
        ConfigWrapper.putBoolean("IS_SHOWN_UPDATE_APK_TIP", false);
        ConfigWrapper.apply();
    }


    /**
     * 是否仅wifi下载
     *
     * @return true 仅wifi下载
     */
    public boolean getIsEnableOnlyWifiDownload() {
        return ConfigWrapper.getBoolean("ENABLE_ONLY_WIFI_DOWNLOAD", true);
    }

    /**
     * 设置是否仅wifi下载，默认开启
     *
     * @param isEnable true开启
     */
    public synchronized void Set_EnableOnlyWifiDownload(boolean isEnable) {
        ConfigWrapper.putBoolean("ENABLE_ONLY_WIFI_DOWNLOAD", isEnable);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("ENABLE_ONLY_WIFI_DOWNLOAD", isEnable);
            }
        }
    }

    /**
     * 当搜索框搜索的关键字变化时通知观察者
     */
    public synchronized void Set_SearchKeyChanged(String key) {
        // Nothing is stored. This only passes the key on to the observers.
        for (IConfigObserver observer : observers) {
            observer.onStringConfigChanged("search_key_changed", key);
        }
    }

    // CARD_NEWS_ENABLE
    public boolean is_CARD_NEWS_ENABLE() {
        return ConfigWrapper.getBoolean("CARD_NEWS_ENABLE",
                true);
    }

    public boolean is_IS_SAVE_CARDNEWS_STATE() {
        return ConfigWrapper.getBoolean("IS_SAVE_CARDNEWS_STATE",
                false);
    }

    /**
     * This only notifies the observers with true and stores nothing.
     */
    public void Set_GobackOrGoForward() {

        for (IConfigObserver observer : observers) {
            observer.onBooleanConfigChanged(b_ConfigDefine.str_goback_or_gofoward, true);
        }
    }

    public void Set_HideIM() {

        for (IConfigObserver observer : observers) {
            observer.onBooleanConfigChanged("HIDE_IM", true);
        }
    }

    public void SET_home_site_inited() {
        ConfigWrapper.putBoolean("home_site_inited", true);
        ConfigWrapper.commit();
    }

    public boolean GET_home_site_inited() {
        return ConfigWrapper.getBoolean("home_site_inited", false);
    }

    public boolean GET_SEARCH_SHOW_SUGGESTION() {
        return ConfigWrapper.getBoolean("SEARCH_SHOW_SUGGESTION",
                true);
    }

    public void SET_SEARCH_SHOW_SUGGESTION(boolean value) {
        ConfigWrapper.putBoolean("SEARCH_SHOW_SUGGESTION",
                value);
        ConfigWrapper.commit();
    }

    /**
     * 搜索引擎版本
     */
    public String GET_search_engine_v() {
        return ConfigWrapper.getString("search_engine_v", "");
    }

    public void SET_search_engine_v(String value) {
        ConfigWrapper.putString("search_engine_v", value);
        ConfigWrapper.commit();
    }

    /**
     * 搜索引擎列表
     */
    public void SET_search_engine_list(String values) {
        ConfigWrapper.putString("search_engine_list", values);
        ConfigWrapper.commit();
    }

    public String GET_search_engine_list() {
        return ConfigWrapper.getString("search_engine_list", "");
    }

    public String GET_search_engine_last_list() {
        return ConfigWrapper.getString("search_engine_last_list", "");
    }

    public void SET_search_engine_last_list(String value) {
        ConfigWrapper.putString("search_engine_last_list", value);
        ConfigWrapper.commit();
    }

    /**
     * 是否自定义了搜索引擎列表
     */
    public boolean GET_search_engine_modified() {
        return ConfigWrapper.getBoolean("search_engine_modified", false);
    }

    public void SET_search_engine_modified() {
        ConfigWrapper.putBoolean("search_engine_modified", true);
        ConfigWrapper.commit();
    }


    public boolean get_SAFETY_WARNING() {
        return ConfigWrapper.getBoolean("SAFETY_WARNING",
                true);
    }

    public void set_SAFETY_WARNING(boolean enable) {
        ConfigWrapper.putBoolean("SAFETY_WARNING", enable);
        ConfigWrapper.commit();
        // The event is posted to the EventBus whatever the commit returned.
        EventBus.getDefault().post(
                new SPConfigChangedEvent(enable, "SAFETY_WARNING"));
    }

    public boolean get_IS_MODIFIED_HOME_SITE() {
        return ConfigWrapper.getBoolean("IS_MODIFIED_HOME_SITE",
                false);
    }

    public void set_IS_MODIFIED_HOME_SITE(boolean enable) {
        ConfigWrapper.putBoolean("IS_MODIFIED_HOME_SITE", enable);
        ConfigWrapper.apply();
    }

    /**
     * 搜索事件
     */
    public synchronized String get_suggestion_event() {
        return ConfigWrapper.getString("suggestion_event",
                "");
    }

    /**
     * 搜索事件
     */
    public synchronized void set_suggestion_event(String text, boolean notify) {
        ConfigWrapper.putString("suggestion_event", text);
        // Observers are notified only when the commit succeeds and notify is true.
        if (ConfigWrapper.commit() && notify) {
            for (IConfigObserver observer : observers) {
                observer.onStringConfigChanged("suggestion_event", text);
            }
        }
    }

    /**
     * 是否需要发送搜索事件
     */
    public void set_is_need_send_suggestion_event(boolean b) {
        ConfigWrapper.putBoolean("is_need_send_suggestion_event", b);
        ConfigWrapper.apply();
    }

    /**
     * hasoffer开关
     */
    public boolean get_HASOFFER_ENABLED() {
        return ConfigWrapper.getBoolean("HASOFFER_ENABLED", true);
    }

    public void set_HASOFFER_ENABLED(boolean b) {
        ConfigWrapper.putBoolean("HASOFFER_ENABLED", b);
        ConfigWrapper.apply();
    }

    /**
     * hasoffer服务器开关
     */
    public boolean get_SERVER_HASOFFER_ENABLED() {
        return ConfigWrapper.getBoolean("SERVER_HASOFFER_ENABLED", true);
    }

    public void set_SERVER_HASOFFER_ENABLED(boolean b) {
        ConfigWrapper.putBoolean("SERVER_HASOFFER_ENABLED", b);
        ConfigWrapper.apply();
    }

    /**
     * HAS_DOWNLOADING_TASK
     */
    public boolean get_HAS_DOWNLOADING_TASK() {
        return ConfigWrapper.getBoolean("HAS_DOWNLOADING_TASK",
                false);
    }

    /**
     * 下载任务增加或者减少
     */
    public void Set_FileCountChanged(String fileType) {
        // The file type string itself is used as the storage key. Only the eight names checked in
        // changed_file_list_ForDownload are ever read back.
        ConfigWrapper.putBoolean(fileType, true);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : observers) {
                observer.onStringConfigChanged("file_count_changed", fileType);
            }
        }
    }

    //HASOFFER_PLUG_SUPPORT
    //插件支持
    public String get_HASOFFER_PLUG_SUPPORT() {
        return ConfigWrapper.getString("HASOFFER_PLUG_SUPPORT", "");
    }

    public void set_HASOFFER_PLUG_SUPPORT(String support) {
        ConfigWrapper.putString("HASOFFER_PLUG_SUPPORT", support);
        ConfigWrapper.apply();
    }

    /**
     * The list follows this fixed order and is empty when no flag is set.
     * set_Config_InitForDownload clears the same eight keys.
     */
    public ArrayList<String> changed_file_list_ForDownload() {
        ArrayList<String> fileChanged = new ArrayList<String>();
        if (ConfigWrapper.getBoolean("apk", false)) {
            fileChanged.add("apk");
        }
        if (ConfigWrapper.getBoolean("image", false)) {
            fileChanged.add("image");
        }
        if (ConfigWrapper.getBoolean("other", false)) {
            fileChanged.add("other");
        }
        if (ConfigWrapper.getBoolean("doc", false)) {
            fileChanged.add("doc");
        }
        if (ConfigWrapper.getBoolean("web_page", false)) {
            fileChanged.add("web_page");
        }
        if (ConfigWrapper.getBoolean("audio", false)) {
            fileChanged.add("audio");
        }
        if (ConfigWrapper.getBoolean("video", false)) {
            fileChanged.add("video");
        }
        if (ConfigWrapper.getBoolean("zip_file", false)) {
            fileChanged.add("zip_file");
        }
        return fileChanged;
    }

    /**
     * 刷新下载数量需要将配置置为默认值
     */
    public void set_Config_InitForDownload() {
        ConfigWrapper.putBoolean("apk", false);
        ConfigWrapper.putBoolean("image", false);
        ConfigWrapper.putBoolean("audio", false);
        ConfigWrapper.putBoolean("video", false);
        ConfigWrapper.putBoolean("web_page", false);
        ConfigWrapper.putBoolean("zip_file", false);
        ConfigWrapper.putBoolean("doc", false);
        ConfigWrapper.putBoolean("other", false);
        ConfigWrapper.commit();
    }

    /**
     * 下载开关数据（json）
     */
    public void set_godownload_flag(String value) {
        // This only puts the value, with no commit or apply of its own. It is written out by the
        // next commit or apply.
        ConfigWrapper.putString("godownload_flag", value);
    }


    /**
     * This returns null when the stored JSON cannot be parsed, including when nothing has been
     * stored.
     */
    public NormalSwitchBean get_godownload_flag_NormalSwitchBean() {
        try {
            return c_JsonParser.changeFromJson2(ConfigWrapper.getString("godownload_flag", ""),
                    NormalSwitchBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 每次下载的时候，存储目录
     */
    public void set_key_current_down_folder(String value) {
        ConfigWrapper.putString("key_current_down_folder", value);
        ConfigWrapper.commit();
    }

    public String get_key_current_down_folder() {
        return ConfigWrapper.getString("key_current_down_folder", "");
    }


    /**
     * 是否应该提示新闻推送
     */
    public boolean get_NOTIFY_NEWS_ENGINE() {
        return ConfigWrapper.getBoolean("NOTIFY_NEWS_ENGINE",
                true);
    }

    public void set_NOTIFY_NEWS_ENGINE(boolean canNotify) {
        ConfigWrapper.putBoolean("NOTIFY_NEWS_ENGINE", canNotify);
        ConfigWrapper.commit();
    }

    /**
     * 是否提示系统通知
     */
    public boolean get_NOTIFY_SYSTEM_ENGINE() {
        return ConfigWrapper.getBoolean("NOTIFY_SYSTEM_ENGINE",
                true);
    }

    /**
     * 设置是否提示系统通知
     */
    public void set_NOTIFY_SYSTEM_ENGINE(boolean canNotify) {
        ConfigWrapper.putBoolean("NOTIFY_SYSTEM_ENGINE", canNotify);
        ConfigWrapper.commit();
    }

    /**
     * 是否接收facebook消息通知
     */
    public boolean get_ENABLE_FB_MESSAGE_NOTIFICATION() {
        return ConfigWrapper.getBoolean("ENABLE_FB_MESSAGE_NOTIFICATION",
                false);
    }

    public void set_ENABLE_FB_MESSAGE_NOTIFICATION(boolean canNotify) {
        ConfigWrapper.putBoolean("ENABLE_FB_MESSAGE_NOTIFICATION", canNotify);
        ConfigWrapper.commit();
    }

    /**
     * 移动国家码
     */
    public void set_MCC(String mcc){
        ConfigWrapper.putString("MCC", mcc);
        ConfigWrapper.commit();
    }

    public String get_MCC(){
        return ConfigWrapper.getString("MCC","");
    }


    public void set_show_sus_win(boolean value){
        ConfigWrapper.putBoolean("show_sus_win",value);
        ConfigWrapper.commit();
    }

    public boolean get_show_sus_win(){
        return ConfigWrapper.getBoolean("show_sus_win",true);
    }

    public void set_album_available(boolean value){
        ConfigWrapper.putBoolean("album_available",value);
        ConfigWrapper.commit();
    }

    public boolean get_album_available(){
        return ConfigWrapper.getBoolean("album_available",false);
    }

    /**
     * 累加随机的省流量和省时间，并存储被拦截的广告数量，
     * 数量首次达到100时（或要求推送时）通知观察者
     */
    public void Update_RandomSaveTrafficAndTime_AdBlockedCount(int count, boolean pushEvent) {
        // The traffic and time totals are increased before the count check. For count <= 0 both
        // random helpers return 0, so the totals stay the same.
        set_ad_save_traffic(createRandomNum(count));
        // set_ad_save_time only puts the value and does not commit it. set_ad_save_traffic has
        // already committed just before this, so the new time is written by the commit further
        // down, which runs only when count > 0, or by any later commit or apply.
        set_ad_save_time(createRandomNum2(count));

        if (count > 0) {
            if (pushEvent) {
                for (IConfigObserver observer : observers) {
                    observer.onIntConfigChanged("AD_BLOCKED_COUNT",
                            count);

                }
            } else {
                // This reads the stored count before the new blocks are added, so the check fires
                // only on the call that crosses 100. For example, 95 + 10 fires, but a later 105 +
                // 3 does not.
                int currentCount = get_Ad_Blocked_Count();
                if (currentCount < 100 && currentCount + count >= 100) {
                    for (IConfigObserver observer : observers) {
                        // Observers receive the blocks added by this call, not the running total.
                        observer.onIntConfigChanged("AD_BLOCKED_COUNT",
                                count);

                    }
                }
            }
            // The stored count grows by count on every positive call, whether or not observers
            // were told.
            int t = get_Ad_Blocked_Count() + count;
            ConfigWrapper.putInt("AD_BLOCKED_COUNT", t);
            ConfigWrapper.commit();
        }
    }



    private void set_ad_save_time(long value) {
        long t = get_ad_save_time();
        //累加
        t += value;
        ConfigWrapper.putLong("ad_save_time", t);
    }

    public long get_ad_save_time() {
        return ConfigWrapper.getLong("ad_save_time", 0L);
    }


    private long createRandomNum2(int num) {
        Random rand = new Random();
        int base = 100;//最小时间
        int random = 30;
        int work = 0;
        for (int i = 0; i < num; i++) {
            // Each step adds rand.nextInt(30), which is 0..29, plus 100; the remainder by -69
            // leaves a non-negative value under 69 unchanged. So each item adds 100..129, e.g. num
            // = 3 gives 300..387. When num <= 0 the loop does not run and 0 is returned.
            work += rand.nextInt(random) % -69 + base;
        }
        return work;
    }

    private long createRandomNum(int num) {
        Random rand = new Random();
        int base = 10000;//最小10k
        int random = 30000;
        int flow = 0;
        for (int i = 0; i < num; i++) {
            // rand.nextInt(30000) is 0..29999. Taking it modulo 20001 folds 20001..29999 back onto
            // 0..9998, so each item adds 10000..30000, weighted toward the lower part. For
            // example, num = 2 gives 20000..60000. The sum is held in an int before being widened
            // to long.
            flow += rand.nextInt(random) % 20001 + base;
        }
        return flow;
    }

    public void set_is_app_fg(boolean fg) {
        ConfigWrapper.putBoolean("is_app_fg", fg);
        ConfigWrapper.commit();
    }

    public boolean get_is_app_fg() {
        return ConfigWrapper.getBoolean("is_app_fg", true);
    }


    public void set_FB_NOTIFY_MEG_NUMBER(int num) {
        ConfigWrapper.putInt("FB_NOTIFY_MEG_NUMBER", num);
        ConfigWrapper.commit();
    }

    public int get_FB_NOTIFY_MEG_NUMBER() {
        return ConfigWrapper.getInt("FB_NOTIFY_MEG_NUMBER", 0);
    }

    public long get_ad_save_traffic() {
        return ConfigWrapper.getLong("ad_save_traffic", 0L);
    }

    public void set_ad_save_traffic(long flow) {
        long t = get_ad_save_traffic();
        //累加
        t += flow;
        ConfigWrapper.putLong("ad_save_traffic", t);
        ConfigWrapper.commit();
    }

    public void set_Is_Ad_Toast(boolean needTip) {
        for (IConfigObserver observer : observers) {
            observer.onBooleanConfigChanged("IS_AD_TOAST",
                    needTip);

        }
    }
    /**
     * 被拦截的广告数量
     */
    public int get_Ad_Blocked_Count(){
        return ConfigWrapper.getInt("AD_BLOCKED_COUNT",0);
    }

    /**
     * 广告拦截tip
     */
    public boolean get_ENABLE_AD_BLOCK_TIP() {
        return ConfigWrapper.getBoolean("ENABLE_AD_BLOCK_TIP",
                true);
    }

    public final void set_ENABLE_AD_BLOCK_TIP(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_AD_BLOCK_TIP", enabled);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : observers) {
                observer.onBooleanConfigChanged("ENABLE_AD_BLOCK_TIP",
                        enabled);
            }
        }
    }



    /**
     * This always writes false. The default read back while the key is absent is true.
     */
    public void set_apk_exist() {
        ConfigWrapper.putBoolean("apk_exist", false);
        ConfigWrapper.commit();
    }

    public boolean get_apk_exist() {
        return ConfigWrapper.getBoolean("apk_exist", true);
    }


    /**
     * 服务器广告开关
     **/
    public void set_AdSwitch(AdSwitchBean bean) {

        // A null bean is ignored, and every stored flag keeps its previous value.
        if (bean != null) {
            ConfigWrapper.putBoolean("FB_WELCOME", bean.isFbStart());
            ConfigWrapper.putBoolean("FB_HOME", bean.isFbHomenative());
            ConfigWrapper.putBoolean("ad_back_home", bean.isBackHome());
            ConfigWrapper.putBoolean("ad_exit_app", bean.isExitApp());
            ConfigWrapper.putBoolean("ADJUST_LIFE_SWITCH", bean.isAdjustLife());
            ConfigWrapper.putBoolean("server_video_state", bean.isVideoPlug());
            ConfigWrapper.putBoolean("server_video_custom", bean.isVideoCustom());
            ConfigWrapper.putBoolean("ad_search", bean.isAdSearch());
            ConfigWrapper.commit();
            // The cached server video state follows the bean even when the commit returned false.
            isServerVideoState = bean.isVideoPlug();
        }

    }

    public boolean get_FB_HOME() {
        return ConfigWrapper.getBoolean("FB_HOME", false);
    }


    public boolean get_ad_back_home() {
        return ConfigWrapper.getBoolean("ad_back_home", false);
    }

    public boolean get_ad_exit_app() {
        return ConfigWrapper.getBoolean("ad_exit_app", false);
    }


    public boolean get_ADJUST_LIFE_SWITCH() {
        return ConfigWrapper.getBoolean("ADJUST_LIFE_SWITCH", false);
    }


    private boolean get_server_video_state() {
        return ConfigWrapper.getBoolean("server_video_state", true);
    }


    public boolean is_ServerVideoState() {
        return isServerVideoState;
    }


    public boolean get_server_video_custom() {
        return ConfigWrapper.getBoolean("server_video_custom", false);
    }


    public boolean get_ad_search() {
        return ConfigWrapper.getBoolean("ad_search", false);
    }


    public long get_record_video_plug_state() {
        return ConfigWrapper.getLong("record_video_plug_state", 0L);
    }


    public void set_record_video_plug_state(long times) {
        ConfigWrapper.putLong("record_video_plug_state",times);
        ConfigWrapper.commit();
    }

    public String get_ad_yb_data() {
        // This returns null rather than "" when nothing has been stored.
        return ConfigWrapper.getString("ad_yb_data",null);
    }

    public void set_ad_yb_data(String data) {
        ConfigWrapper.putString("ad_yb_data",data);
        ConfigWrapper.commit();
    }

    public long get_welcome_ad_show_TimeMillis() {
        return ConfigWrapper.getLong("welcome_ad_show",0L);
    }

    public void set_welcome_ad_show_TimeMillis(long TimeMillis) {
        ConfigWrapper.putLong("welcome_ad_show",TimeMillis);
        ConfigWrapper.commit();
    }

    public String get_ad_search_data() {
        // This returns null rather than "" when nothing has been stored.
        return ConfigWrapper.getString("ad_search_data",null);
    }

    public void set_ad_search_data(String data) {
        ConfigWrapper.putString("ad_search_data",data);
        ConfigWrapper.commit();
    }

    public void set_Has_Agreement_Boot(boolean isAgreement){
        ConfigWrapper.putBoolean("HAS_AGREEMENT_BOOT",isAgreement);
        ConfigWrapper.apply();
    }

    public boolean get_Has_Agreement_Boot(){
        return ConfigWrapper.getBoolean("HAS_AGREEMENT_BOOT",false);
    }

    public long get_QXwin_show_TimeMillis() {
        return ConfigWrapper.getLong("QXwin_show",0L);
    }

    public void set_QXwin_show_TimeMillis(long TimeMillis) {
        ConfigWrapper.putLong("QXwin_show",TimeMillis);
        ConfigWrapper.commit();
    }


}
