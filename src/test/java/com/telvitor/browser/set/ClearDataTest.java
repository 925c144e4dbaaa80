package com.telvitor.browser.set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.settingcenter.ClearDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** T2: clear data (history, cookies, downloads with or without their files) and the clear-on-exit switch. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    @Before
    public void workers() throws Exception {
        Browse.freshWorkers();
    }


    private ClearDataActivity open() {
        return S.open(S.hub(), R.id.line_setting_clear_data, ClearDataActivity.class);
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();
    }

    @Test
    public void historyAndCookiesAreClearedAfterConfirming() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        d_HistoryManager.instance().init(app);
        d_HistoryManager.instance().addHistory("http://a.example/", "A", 0);
        S.await(() -> d_HistoryManager.instance().getListOfSite(10, true).size() == 1);
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");

        ClearDataActivity a = open();
        S.click(a, R.id.line_clear_history);
        ok();
        S.await(() -> d_HistoryManager.instance().getListOfSite(10, true).isEmpty());
        S.click(a, R.id.line_clear_cookie);
        ok();
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));
    }

    @Test
    public void downloadsAreClearedWithTheirFilesOnlyWhenTicked() throws Exception {
        Media media = new Media();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        File kept = download("kept.bin");
        ClearDataActivity a = open();
        S.click(a, R.id.line_clear_download);
        ok();
        S.await(() -> b_DownloadProvider.getInstance().getAllDownloadItems().isEmpty());
        assertTrue(kept.exists());

        File gone = download("gone.bin");
        S.click(a, R.id.line_clear_download);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content).performClick();
        ok();
        S.await(() -> !gone.exists());
        S.await(() -> b_DownloadProvider.getInstance().getAllDownloadItems().isEmpty());
        assertTrue(media.deleted.toString().contains(gone.getPath()));
        assertFalse(media.deleted.toString().contains(kept.getPath()));
    }

    @Test
    public void clearOnExitRowTogglesTheSetting() {
        assertFalse(a_ConfigManager.getInstance().Get_isEnableExitClear());
        S.click(open(), R.id.line_exit_clear);
        assertTrue(a_ConfigManager.getInstance().Get_isEnableExitClear());
    }

    /** A finished download of a new file. */
    private static File download(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), name);
        assertTrue(f.createNewFile());
        b_DownloadProvider.getInstance().init(app);
        ContentValues cv = new ContentValues();
        cv.put("uri", "http://a.example/" + name);
        cv.put("file", f.getPath());
        cv.put("status", 200);
        b_DownloadProvider.getInstance().insertDownload(cv, null);
        S.await(() -> b_DownloadProvider.getInstance().getAllDownloadItems().size() == 1);
        return f;
    }

    /** The media store as far as this job uses it: it records what deletes select. */
    static class Media extends ContentProvider {
        final StringBuilder deleted = new StringBuilder();

        @Override public boolean onCreate() { return true; }
        @Override public int delete(Uri uri, String selection, String[] args) { deleted.append(selection); return 1; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
