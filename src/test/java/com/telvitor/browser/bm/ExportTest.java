package com.telvitor.browser.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.bookmark.BookmarkExportActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.settingcenter.SettingActivity;
import com.telvitor.browser.utils.o_FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** B5 export bookmarks into a chosen folder, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void exportCopiesTheBookmarkFileIntoTheChosenFolder() throws Exception {
        B.noBookmarks();
        c_BookmarkManager.getInstance().addBookmark("a", "http://127.0.0.1:9/a");
        B.await(() -> BookmarkListTest.saved().length() == 1);
        File sub = new File(f_KKStoragerManager.instance().getStorageDirectoryRoot(), "saved");
        sub.mkdirs();

        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Browse.click(hub.findViewById(R.id.line_setting_export_bookmark));
        BookmarkExportActivity e = B.start(BookmarkExportActivity.class, Browse.next(BookmarkExportActivity.class)).get();
        ListView folders = (ListView) e.findViewById(R.id.lv_folders);
        int i = 0;
        while (!"saved".equals(((com.telvitor.browser.folder.a_FileInfo) folders.getAdapter().getItem(i)).fileName)) i++;
        Browse.click(folders.getAdapter().getView(i, null, folders));
        Browse.click(e.findViewById(R.id.btn_confirm));
        assertTrue(e.isFinishing());
        File[] out = sub.listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("MC_bookmark_\\d+\\.json"));
        assertEquals(new String(o_FileUtils.readFileTobyteArr(new File(c_BookmarkManager.getInstance().getFilePath()))),
                new String(o_FileUtils.readFileTobyteArr(out[0])));
    }
}
