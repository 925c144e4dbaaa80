package com.telvitor.browser.dlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DecompresstionFolderActivity;
import com.telvitor.browser.downcenter.ImageGalleryActivity;
import com.telvitor.browser.downcenter.OpenFileActivity;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.t_OpenFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** D9 opening an archive, D10 uncompress a zip (with password) or a rar, D11 the extracted-folders browser. */
@RunWith(RobolectricTestRunner.class)
public class UncompressTest extends Base {

    private OpenFileActivity open(File archive) {
        t_OpenFileUtils.tryOpenFileNow(archive, RuntimeEnvironment.getApplication());
        Intent i = Browse.next(OpenFileActivity.class);
        assertEquals("Compress", i.getStringExtra("type"));
        return D.start(OpenFileActivity.class, i);
    }

    @Test
    public void listsEntriesAndExtractsNextToTheArchive() throws Exception {
        File zip = D.file("Download/arc.zip", Zips.plain("a.txt", "sub/b.txt"));
        OpenFileActivity a = open(zip);
        final ListView list = a.findViewById(R.id.lv_decompress);
        D.await(() -> list.getAdapter().getCount() == 2);
        Browse.click(a.findViewById(R.id.common_tv_setting));
        File out = new File(zip.getParentFile(), "arc");
        D.await(() -> new File(out, "sub/b.txt").isFile());
        assertTrue(new File(out, "a.txt").isFile());
    }

    @Test
    public void listsAndExtractsARar() throws Exception {
        File rar = D.file("Download/arc.rar", Zips.rar("a.txt", "sub/b.txt", "sub/c.png"));
        OpenFileActivity a = open(rar);
        final ListView list = a.findViewById(R.id.lv_decompress);
        D.await(() -> list.getAdapter().getCount() == 3);
        // An image in a folder of the archive is taken out for its preview.
        File preview = new File(f_KKStoragerManager.instance().getStorageDirectoryRoot(), "temp/sub/c.png");
        D.await(preview::isFile);
        Browse.click(a.findViewById(R.id.common_tv_setting));
        File out = new File(rar.getParentFile(), "arc");
        D.await(() -> new File(out, "sub/b.txt").isFile());
        assertEquals("content of a.txt", new String(java.nio.file.Files.readAllBytes(new File(out, "a.txt").toPath())));
    }

    private OpenFileActivity withPassword(File zip, String password) throws Exception {
        File content = D.file("tmp/secret.txt", "s".getBytes());
        zip.getParentFile().mkdirs();
        Zips.encrypted(zip, content, "pw");
        OpenFileActivity a = open(zip);
        D.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Browse.idle();
        return a;
    }

    @Test
    public void encryptedZipAsksForThePassword() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "Download/locked.zip");
        withPassword(zip, "pw");
        assertTrue(new File(zip.getParentFile(), "locked/secret.txt").isFile());
    }

    @Test
    public void wrongPasswordExtractsNothingAndCloses() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "Download/locked.zip");
        OpenFileActivity a = withPassword(zip, "nope");
        File out = new File(zip.getParentFile(), "locked/secret.txt");
        assertTrue(!out.exists() || out.length() != 1 || new java.io.FileInputStream(out).read() != 's');
        assertTrue(a.isFinishing());
    }

    @Test
    public void extractedFolderBrowserOpensImagesInGallery() throws Exception {
        D.file(new File(f_KKStoragerManager.instance().getDownloadFolderPath(), "pics/one.png"), D.png());
        DecompresstionFolderActivity a = D.start(DecompresstionFolderActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        D.clickItem(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        D.clickItem(list, 0);
        Intent gallery = Browse.next(ImageGalleryActivity.class);
        assertNotNull(gallery);
        assertEquals(0, gallery.getIntExtra("position", -1));
    }
    @Test
    public void severalCheckedFilesOpenTheMoveOnlyMenu() throws Exception {
        D.file(new File(f_KKStoragerManager.instance().getDownloadFolderPath(), "pics/one.png"), D.png());
        D.file(new File(f_KKStoragerManager.instance().getDownloadFolderPath(), "pics/two.png"), D.png());
        DecompresstionFolderActivity a = D.start(DecompresstionFolderActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview);
        D.clickItem(list, 0);
        assertEquals(2, list.getAdapter().getCount());
        Browse.click(a.findViewById(R.id.btn_edit));
        Browse.click(a.findViewById(R.id.tv_check_all));
        Browse.click(a.findViewById(R.id.tv_more));
        android.view.View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.item_rename).getVisibility());
        assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.item_move).getVisibility());
    }

    @Test
    public void imageOpensInTheViewer() throws Exception {
        File png = D.file("Download/pic.png", D.png());
        t_OpenFileUtils.tryOpenFileNow(png, RuntimeEnvironment.getApplication());
        Intent i = Browse.next(OpenFileActivity.class);
        assertEquals("image", i.getStringExtra("type"));
        org.robolectric.android.controller.ActivityController<OpenFileActivity> viewer = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        OpenFileActivity a = viewer.get();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.zoom_image_view).getVisibility());
        assertFalse(a.isFinishing());
        viewer.pause().stop().destroy();
    }
}
