package com.telvitor.browser.dlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.bean.ImageFolderInfo;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.downcenter.ImageFolderDetailsActivity;
import com.telvitor.browser.downcenter.ImageGalleryActivity;
import com.telvitor.browser.downcenter.SetWallpaperActivity;
import com.telvitor.browser.downcenter.view.ImageListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D8: image folders, the folder grid, the gallery and set-as-wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends Base {

    /** The image category's folder list once it shows the given number of folders. */
    private ImageListView folders(int count) throws Exception {
        FileClassifyDetailActivity.openFileClassifyDetailByType(D.downloads(), "image");
        FileClassifyDetailActivity c = D.start(FileClassifyDetailActivity.class, Browse.next(FileClassifyDetailActivity.class));
        final ImageListView list = Browse.find(c, ImageListView.class);
        D.await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private ImageFolderDetailsActivity folder() throws Exception {
        D.file("Pictures/Trip/a.png", D.png());
        D.file("Pictures/Trip/b.png", D.png());
        ImageListView list = folders(1);
        ImageFolderInfo info = (ImageFolderInfo) list.getAdapter().getItem(0);
        assertEquals("Trip", info.getName());
        assertEquals(2, info.getImageCount());
        D.clickItem(list, 0);
        return D.start(ImageFolderDetailsActivity.class, Browse.next(ImageFolderDetailsActivity.class));
    }

    @Test
    public void folderGridOpensGallery() throws Exception {
        ImageFolderDetailsActivity a = folder();
        final GridView grid = a.findViewById(R.id.gridview);
        D.await(() -> grid.getAdapter().getCount() == 2);
        D.clickItem(grid, 1);
        Intent i = Browse.next(ImageGalleryActivity.class);
        assertEquals(2, i.getStringArrayListExtra("imagePaths").size());
        assertEquals(1, i.getIntExtra("position", -1));
        D.start(ImageGalleryActivity.class, i);
    }

    @Test
    public void imagesInTwoFoldersListTwoFolders() throws Exception {
        D.file("Pictures/Trip/a.png", D.png());
        D.file("Pictures/Trip/b.png", D.png());
        D.file("Pictures/Home/c.png", D.png());
        ImageListView list = folders(2);
        int trip = "Trip".equals(((ImageFolderInfo) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        assertEquals(2, ((ImageFolderInfo) list.getAdapter().getItem(trip)).getImageCount());
        assertEquals(1, ((ImageFolderInfo) list.getAdapter().getItem(1 - trip)).getImageCount());
    }

    @Test
    public void setAsWallpaper() throws Exception {
        ImageFolderDetailsActivity a = folder();
        final GridView grid = a.findViewById(R.id.gridview);
        D.await(() -> grid.getAdapter().getCount() == 2);
        D.longClickItem(grid, 0);
        Browse.click(a.findViewById(R.id.bm_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Browse.click(menu.getContentView().findViewById(R.id.item_set_wallpaper));
        Intent i = Browse.next(SetWallpaperActivity.class);
        assertTrue(i.getStringExtra("image_path").endsWith(".png"));
        // WallpaperManager itself cannot load under Robolectric 4.18 with SDK 35 (its shadow needs
        // an API 36 class), so the test stops at the preview screen.
        SetWallpaperActivity w = D.start(SetWallpaperActivity.class, i);
        assertNotNull(w.findViewById(R.id.btn_confirm));
    }
}
