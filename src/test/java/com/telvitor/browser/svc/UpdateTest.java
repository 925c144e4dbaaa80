package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.telvitor.browser.Browse;
import com.telvitor.backend.BackendServer;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.update.DownloadApkService;
import com.telvitor.browser.update.b_UpdateUtils;
import com.telvitor.browser.utils.ConfigWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** C2: the update check stores the newer version the server offers; the browser offers it, and DownloadApkService downloads it and installs it when the MD5 matches. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Browse.backend();
    }

    @Test
    public void updateCheckThenDownloadAndInstall() throws Exception {
        a_ConfigManager.getInstance().setShowUpdateApkTip_true();
        b_UpdateUtils.tryUpdateApk();
        Browse.await(() -> !a_ConfigManager.getInstance().getIsShowUpdateApkTip());
        String url = ConfigWrapper.getString(b_ConfigDefine.str_url, "");
        assertEquals(server.url() + "apk/mcbrowser.apk", url);
        assertEquals(1, ConfigWrapper.getInt(b_ConfigDefine.str_updatestatus, 0));

        // The browser offers the stored update once; OK starts the APK download service.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        c_CommonDialog offer = (c_CommonDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.common_btn_middle).performClick();
        assertTrue(a_ConfigManager.getInstance().getIsShowUpdateApkTip());
        Intent started = shadowOf(app).getNextStartedService();
        while (!DownloadApkService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Intent install = download(started.getStringExtra("download_url"), started.getStringExtra("download_md5"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void apkWithOtherMd5IsNotInstalled() throws Exception {
        assertNull(download(server.url() + "apk/mcbrowser.apk", "00000000000000000000000000000000"));
    }

    /** Starts the service, plays the system's download of url into Downloads, and returns the activity it starts. */
    private Intent download(String url, String md5) throws Exception {
        Intent intent = new Intent(app, DownloadApkService.class).putExtra("download_url", url).putExtra("download_md5", md5);
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        Browse.await(() -> shadowOf(dm).getRequestCount() == 1);
        long id = ReflectionHelpers.getField(service, "theDownloadId");
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mcbrowser.apk");
        // As on a device, the public folders lie in external storage (the FileProvider's external-path root).
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
