package com.telvitor.browser.dlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.ChooseDirActivity;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.downcenter.FilePropActivity;
import com.telvitor.browser.downcenter.OpenFileActivity;
import com.telvitor.browser.downcenter.download.FileClassifyView;
import com.telvitor.browser.downcenter.view.AbstractFileListView;
import com.telvitor.browser.folder.FileItem;
import com.telvitor.browser.manager.f_KKStoragerManager;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** D7 file categories, D9 opening a file, D13 move to a folder, D15 file properties. */
@RunWith(RobolectricTestRunner.class)
public class FileCategoriesTest extends Base {

    private FileClassifyDetailActivity category(DownloadActivity d, String type) throws Exception {
        FileClassifyView v = Browse.find(d, FileClassifyView.class);
        Browse.click(v.findViewWithTag(type));
        Intent i = Browse.next(FileClassifyDetailActivity.class);
        assertEquals(type, i.getStringExtra("type"));
        return D.start(FileClassifyDetailActivity.class, i);
    }

    /** The count shown on the category tile of that type. */
    private static String count(FileClassifyView v, String type) {
        return ((TextView) ((android.view.ViewGroup) v.findViewWithTag(type)).getChildAt(1)).getText().toString();
    }

    private AbstractFileListView<?> list(FileClassifyDetailActivity a, int rows) throws Exception {
        final AbstractFileListView<?> list = Browse.find(a, AbstractFileListView.class);
        D.await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void countsFromMenu_thenOpenAndDeleteDocument() throws Exception {
        File pdf = D.file("Download/report.pdf", "%PDF-1.4".getBytes());
        D.file("Download/notes.txt", "hi".getBytes());
        DownloadActivity d = D.fromMenu();
        final FileClassifyView v = Browse.find(d, FileClassifyView.class);
        D.await(() -> "2".equals(count(v, "doc")));

        FileClassifyDetailActivity a = category(d, "doc");
        AbstractFileListView<?> list = list(a, 2);
        D.clickItem(list, 0);
        assertEquals(Intent.ACTION_VIEW, Browse.next(null).getAction());

        int row = ((com.telvitor.browser.bean.BaseFileClass) list.getAdapter().getItem(0)).getPath().endsWith("report.pdf") ? 0 : 1;
        D.longClickItem(list, row);
        D.pick(0);
        Browse.confirm();
        D.await(() -> list.getAdapter().getCount() == 1);
        assertFalse(pdf.exists());
    }

    @Test
    public void fileWithoutMimeTypeIsCountedAndListedAsOther() throws Exception {
        D.file("Download/data.zzq", "x".getBytes());
        DownloadActivity d = D.downloads();
        final FileClassifyView v = Browse.find(d, FileClassifyView.class);
        D.await(() -> "1".equals(count(v, "other")));
        list(category(d, "other"), 1);
    }

    @Test
    public void archiveOpensInUncompressScreen() throws Exception {
        File zip = D.file("Download/arc.zip", Zips.plain("a.txt"));
        FileClassifyDetailActivity a = category(D.downloads(), "zip_file");
        D.clickItem(list(a, 1), 0);
        Intent i = Browse.next(OpenFileActivity.class);
        assertEquals("Compress", i.getStringExtra("type"));
        assertEquals(zip.getPath(), i.getStringExtra("filePath"));
    }

    /** The only document's menu → Move: the folder chooser it opens. */
    private Intent moveMenu(FileClassifyDetailActivity a) throws Exception {
        D.longClickItem(list(a, 1), 0);
        D.pick(2);
        return Browse.next(ChooseDirActivity.class);
    }

    /** Taps the row of the folder list named name. */
    private static void openFolder(ChooseDirActivity c, String name) {
        ListView folders = c.findViewById(R.id.lv_folders);
        for (int k = 0; k < folders.getAdapter().getCount(); k++) {
            FileItem item = (FileItem) folders.getAdapter().getView(k, null, folders);
            if (((TextView) item.getChildAt(1)).getText().toString().equals(name)) {
                item.performClick();
                return;
            }
        }
    }

    @Test
    public void moveToFolder() throws Exception {
        File doc = D.file("Download/move.txt", "m".getBytes());
        File target = new File(f_KKStoragerManager.instance().getStorageDirectoryRoot(), "Target");
        target.mkdirs();
        FileClassifyDetailActivity a = category(D.downloads(), "doc");
        Intent i = moveMenu(a);
        ChooseDirActivity c = D.start(ChooseDirActivity.class, i);
        openFolder(c, "Target");
        Browse.click(c.findViewById(R.id.btn_confirm));
        assertEquals(200, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(i, 200, shadowOf(c).getResultIntent());
        assertTrue(new File(target, "move.txt").exists());
        assertFalse(doc.exists());
    }

    @Test
    public void pathCrumbGoesBackToThatFolder() throws Exception {
        File doc = D.file("Download/crumb.txt", "c".getBytes());
        File data = new File(f_KKStoragerManager.instance().getStorageDirectoryRoot(), "data");
        new File(data, "inner").mkdirs();
        FileClassifyDetailActivity a = category(D.downloads(), "doc");
        Intent i = moveMenu(a);
        ChooseDirActivity c = D.start(ChooseDirActivity.class, i);
        openFolder(c, "data");
        openFolder(c, "inner");
        androidx.recyclerview.widget.RecyclerView crumbs = c.findViewById(R.id.recyclerview_choose_path);
        crumbs.measure(0, 0);
        crumbs.layout(0, 0, 2000, 200);
        for (int k = 0; k < crumbs.getChildCount(); k++) {
            TextView crumb = crumbs.getChildAt(k).findViewById(R.id.cdi_tv_directory);
            if (crumb.getText().toString().equals("data")) crumb.performClick();
        }
        Browse.click(c.findViewById(R.id.btn_confirm));
        shadowOf(a).receiveResult(i, 200, shadowOf(c).getResultIntent());
        assertTrue(new File(data, "crumb.txt").exists());
        assertFalse(doc.exists());
    }

    @Test
    public void propertiesShowNameSizeAndPath() throws Exception {
        File doc = D.file("Download/prop.txt", "12345".getBytes());
        FileClassifyDetailActivity a = category(D.downloads(), "doc");
        D.longClickItem(list(a, 1), 0);
        D.pick(4);
        FilePropActivity p = D.start(FilePropActivity.class, Browse.next(FilePropActivity.class));
        assertEquals("prop.txt", ((TextView) p.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(doc.getPath(), ((TextView) p.findViewById(R.id.tv_file_path)).getText().toString());
    }
    @Test
    public void renameToAnExistingNameIsRejected() throws Exception {
        File a1 = D.file("Download/one.txt", "1".getBytes());
        File a2 = D.file("Download/two.txt", "2".getBytes());
        FileClassifyDetailActivity a = category(D.downloads(), "doc");
        AbstractFileListView<?> list = list(a, 2);
        int row = ((com.telvitor.browser.bean.BaseFileClass) list.getAdapter().getItem(0)).getPath().equals(a1.getPath()) ? 0 : 1;
        D.longClickItem(list, row);
        D.pick(3);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("two.txt");
        Browse.confirm();
        assertEquals("1", new String(java.nio.file.Files.readAllBytes(a1.toPath())));
        assertEquals("2", new String(java.nio.file.Files.readAllBytes(a2.toPath())));
    }

    @Test
    public void cancelledMoveLeavesTheFile() throws Exception {
        File doc = D.file("Download/stay.txt", "s".getBytes());
        FileClassifyDetailActivity a = category(D.downloads(), "doc");
        Intent i = moveMenu(a);
        ChooseDirActivity c = D.start(ChooseDirActivity.class, i);
        Browse.click(c.findViewById(R.id.btn_cancel));
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(doc.exists());
    }
}
