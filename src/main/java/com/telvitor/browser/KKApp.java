package com.telvitor.browser;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvitor.browser.crashhandler.a_CrashHandler;
import com.telvitor.browser.downcenter.DownloadService;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.mobile.ConnectivityMonitor;
import com.telvitor.browser.downcenter_structure.mobile.ManagerUIHandler;
import com.telvitor.browser.downcenter_structure.notify.c_DownloadNotify;
import com.telvitor.browser.downcenter_structure.util.l_ThreadManager;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.login.LoginAssistantManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.aj_UncompressPrefs;
import com.telvitor.browser.utils.z_SearchUtils;
import com.telvitor.browser.update.b_UpdateUtils;
import com.telvitor.browser.push.ppp128c.a_TopicManager;
import com.telvitor.business.ad_business.a_AdManager;

import java.util.Locale;

/**
 * The application: runs the start-up work that must come before any screen.
 */
public class KKApp extends Application {
    private static KKApp theKKApp;
    private boolean isFirstRun;
    private boolean isVersionUpgraded;

    public static KKApp getKKApp() {
        return theKKApp;
    }

    public static Context getKKAppContext() {
        return theKKApp.getApplicationContext();
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public boolean isVersionUpgraded() {
        return isVersionUpgraded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        theKKApp = this;
        if (!TextUtils.equals(ag_SysUtils.getCurrentProcessName(), getPackageName())) {
            ConfigWrapper.SharedPreferences_service_config(this);
            return;
        }
        ConfigWrapper.SharedPreferences_config(this);
        e_ThreadManager.Start_handlerThread();
        a_CrashHandler.getInstance().init(this);
        a_ConfigManager configManager = a_ConfigManager.getInstance();
        LoginAssistantManager.getInstance().init(this);
        z_SearchUtils.initSearchEngines(configManager);
        b_JavaScriptManager.initKKInjectListFromRootAllJsonFiles();
        a_AdManager.instance().initServiceAdSwitch();
        b_UpdateUtils.tryUpdateApk();
        a_TopicManager.getInstance().setContext(this);
        a_TopicManager.getInstance().initLocale();
        a_TopicManager.getInstance().registerLocaleReceiver();
        isFirstRun = f_KKStoragerManager.instance().createFileIfNotExist_FirstRun();
        String version = e_SystemUtils.getAppVersionName(this);
        isVersionUpgraded = !isFirstRun && !TextUtils.equals(version, configManager.Get_LastRunVersion());
        configManager.Set_LastRunVersion(version);
        aj_UncompressPrefs.init(this);
        com.telvitor.browser.bookmark.c_BookmarkManager.getInstance().init();
        com.telvitor.browser.history.d_HistoryManager.instance().init(this);
        if (!configManager.GET_home_site_inited()) {
            try {
                Locale locale = Locale.getDefault();
                SiteManager.instance().HomeSite_inited(locale.getLanguage(), locale.getCountry(), locale.getVariant());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        j_DownloadManager.getInstance().isOnlyWifiDownload = configManager.getIsEnableOnlyWifiDownload();
        j_DownloadManager.getInstance().init(this);
        new ConnectivityMonitor(this, new ManagerUIHandler(l_ThreadManager.getHandlerByIndex(0).getLooper(), this, j_DownloadManager.getInstance())).start();
        c_DownloadNotify.init(this);
        if (isFirstRun) startService(new Intent(this, DownloadService.class).putExtra("isFirstRun", true));
    }
}
