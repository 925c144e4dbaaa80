package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenterpathdir.SettingDownloadPath;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.settingcenter.*;
import com.telvitor.browser.video.share.b_CustomShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** T3-T6: the switch screens opened from the hub write their settings; the download folder reaches the engine's path. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
    @Before
    public void workers() throws Exception {
        Browse.freshWorkers();
    }

    private final a_ConfigManager c = a_ConfigManager.getInstance();

    @Test
    public void adBlockSwitchesHideTheTipRowAndShare() {
        AdBlockSettingActivity a = S.open(S.hub(), R.id.line_setting_ad_block, AdBlockSettingActivity.class);
        boolean on = c.is_EnableAdBlock();
        S.click(a, R.id.ad_block_layout);
        assertEquals(!on, c.is_EnableAdBlock());
        assertEquals(on ? View.GONE : View.VISIBLE, a.findViewById(R.id.ad_block_tips_layout).getVisibility());
        boolean tip = c.get_ENABLE_AD_BLOCK_TIP();
        S.click(a, R.id.ad_block_tips_layout);
        assertEquals(!tip, c.get_ENABLE_AD_BLOCK_TIP());
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        S.click(a, R.id.adblock_share_iv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof b_CustomShareDialog);
    }

    @Test
    public void plugRowsToggleTheirPlugIns() {
        SettingPlugActivity a = S.open(S.hub(), R.id.line_setting_plug, SettingPlugActivity.class);
        boolean video = c.is_PlugVideoDownload(), ad = c.is_EnableAdBlock(), sug = c.GET_SEARCH_SHOW_SUGGESTION();
        S.click(a, R.id.line_video_download);
        S.click(a, R.id.line_ad_block);
        S.click(a, R.id.line_suggestion_layout);
        assertEquals(!video, c.is_PlugVideoDownload());
        assertEquals(!ad, c.is_EnableAdBlock());
        assertEquals(!sug, c.GET_SEARCH_SHOW_SUGGESTION());
        assertEquals(c.get_SERVER_HASOFFER_ENABLED() ? View.VISIBLE : View.GONE, a.findViewById(R.id.line_price_comparison).getVisibility());
    }

    @Test
    public void notifyRowsToggleNewsAndSystemPushes() {
        NotifyManagerActivity a = S.open(S.hub(), R.id.line_setting_notify, NotifyManagerActivity.class);
        boolean news = c.get_NOTIFY_NEWS_ENGINE(), sys = c.get_NOTIFY_SYSTEM_ENGINE();
        S.click(a, R.id.line_notify_news);
        S.click(a, R.id.line_notify_system);
        assertEquals(!news, c.get_NOTIFY_NEWS_ENGINE());
        assertEquals(!sys, c.get_NOTIFY_SYSTEM_ENGINE());
    }

    @Test
    public void wifiOnlyIsBroadcastAndChosenFolderBecomesTheDownloadFolder() {
        Application app = RuntimeEnvironment.getApplication();
        SettingDownloadActivity a = S.open(S.hub(), R.id.line_setting_download, SettingDownloadActivity.class);
        boolean wifi = c.getIsEnableOnlyWifiDownload();
        S.click(a, R.id.line_download_wifi);
        assertEquals(!wifi, c.getIsEnableOnlyWifiDownload());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.telvitor.browser.ACTION_DOWNLOAD_ONLY_WIFI", last.getAction());
        assertEquals(!wifi, last.getBooleanExtra("key_only_wifi_download", wifi));

        SettingDownloadPath picker = S.open(a, R.id.line_download_path, SettingDownloadPath.class);
        String root = f_KKStoragerManager.instance().getDownloadRoot() + "/";
        S.click(picker, R.id.btn_confirm);
        assertEquals(root, f_KKStoragerManager.instance().getKeyDownRoot());
        assertFalse(((android.widget.TextView) a.findViewById(R.id.tv_download_path)).getText().toString().isEmpty());
    }
}
