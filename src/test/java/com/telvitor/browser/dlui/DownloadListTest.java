package com.telvitor.browser.dlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter.DownloadDetailActivity;
import com.telvitor.browser.downcenter.download.DownloadItem;
import com.telvitor.browser.downcenter.download.DownloadView;
import com.telvitor.browser.common.ui.DialogContentView;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenterpathdir.SettingDownloadPath;
import com.telvitor.browser.folder.FileItem;
import com.telvitor.browser.utils.ConfigWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** D3 the download list (rows, edit mode, share, delete), D15 download detail, D14 the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest extends Base {

    /** A finished download row in the engine's database, with its file on the storage. */
    private static File finished(String name) throws Exception {
        File f = D.file("Download/MC_download/" + name, new byte[2048]);
        ContentValues v = new ContentValues();
        v.put("uri", "http://127.0.0.1/" + name);
        v.put("file", f.getPath());
        v.put("status", 200);
        v.put("total_bytes", 2048);
        v.put("current_bytes", 2048);
        CountDownLatch inserted = new CountDownLatch(1);
        b_DownloadProvider.getInstance().insertDownload(v, id -> inserted.countDown());
        inserted.await(10, TimeUnit.SECONDS);
        return f;
    }

    private DownloadActivity withTwoDownloads() throws Exception {
        finished("done.zip");
        finished("other.apk");
        DownloadActivity d = D.downloads();
        final DownloadView view = Browse.find(d, DownloadView.class);
        D.await(() -> view.getDownloadList().size() == 2);
        return d;
    }

    @Test
    public void editModeChecksAll() throws Exception {
        DownloadActivity d = withTwoDownloads();
        DownloadView view = Browse.find(d, DownloadView.class);
        assertEquals("other.apk", view.getDownloadList().get(0).getFilename());
        Browse.click(d.findViewById(R.id.tv_edit));
        Browse.click(d.findViewById(R.id.tv_check_all));
        assertEquals(2, view.getCheckItemCount());
        assertTrue(view.isAllChecked());
        Browse.click(d.findViewById(R.id.tv_complete));
        assertEquals(0, view.getCheckItemCount());
    }

    @Test
    public void itemMenuSharesUrlAndShowsDetail() throws Exception {
        DownloadActivity d = withTwoDownloads();
        ListView list = Browse.find(Browse.find(d, DownloadView.class), ListView.class);
        DownloadItem row = (DownloadItem) list.getAdapter().getView(1, null, list);
        row.performLongClick();
        D.pick(1);
        Intent share = Browse.next(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://127.0.0.1/done.zip"));

        row.performLongClick();
        D.pick(4);
        DownloadDetailActivity detail = D.start(DownloadDetailActivity.class, Browse.next(DownloadDetailActivity.class));
        assertEquals("http://127.0.0.1/done.zip", ((TextView) detail.findViewById(R.id.tv_file_url)).getText().toString());
        assertEquals("done.zip", ((TextView) detail.findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void deleteWithFile() throws Exception {
        DownloadActivity d = withTwoDownloads();
        File done = new File(Environment.getExternalStorageDirectory(), "Download/MC_download/done.zip");
        final DownloadView view = Browse.find(d, DownloadView.class);
        ListView list = Browse.find(view, ListView.class);
        list.getAdapter().getView(1, null, list).performLongClick();
        D.pick(0);
        Browse.click(Browse.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DialogContentView.class).findViewById(R.id.check_box));
        Browse.confirm();
        D.await(() -> view.getDownloadList().size() == 1);
        assertFalse(done.exists());
        assertEquals(1, b_DownloadProvider.getInstance().getAllDownloadItems().size());
    }

    @Test
    public void chooseDefaultDownloadFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "MyDl").mkdirs();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingDownloadPath.class).putExtra("key_down_root", root.getPath());
        SettingDownloadPath s = D.start(SettingDownloadPath.class, i);
        ListView folders = s.findViewById(R.id.lv_folders);
        for (int k = 0; k < folders.getAdapter().getCount(); k++) {
            FileItem item = (FileItem) folders.getAdapter().getView(k, null, folders);
            if (((TextView) item.getChildAt(1)).getText().toString().equals("MyDl")) item.performClick();
        }
        Browse.click(s.findViewById(R.id.btn_confirm));
        String chosen = root.getPath() + "/MyDl/";
        assertEquals(chosen, ConfigWrapper.getString("key_current_down_folder", ""));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(chosen, sent.getStringExtra("key_down_root"));
    }
}
