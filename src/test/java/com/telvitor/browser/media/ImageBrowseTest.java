package com.telvitor.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.imagebrowse.ImageBrowseActivity;
import com.telvitor.browser.imagebrowse.ImageBrowseGalleryActivity;
import com.telvitor.browser.imagebrowse.ImageInfo;
import com.telvitor.browser.imagebrowse.ImageListData;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.video.share.b_CustomShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** M3: a page's album as a grid (more arrive as new intents), the full-screen gallery, save and share. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {

    private static String album(String base, String... users) {
        StringBuilder s = new StringBuilder("{\"imgs\":[");
        for (int i = 0; i < users.length; i++) {
            s.append(i > 0 ? "," : "").append("{\"url\":\"").append(base).append("icons/baidu.png\",\"width\":64,\"height\":64,\"profPic\":\"")
                    .append(base).append("icons/bing.png\",\"username\":\"").append(users[i]).append("\"}");
        }
        return s.append("]}").toString();
    }

    private static Intent browse(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class).putExtra("image_list", json);
    }

    @Test
    public void gridOpensGalleryAndGrowsWithNewPages() throws Exception {
        String base = Browse.backend().url();
        ActivityController<ImageBrowseActivity> c = Robolectric.buildActivity(ImageBrowseActivity.class, browse(album(base, "alice", "bob"))).setup();
        ImageBrowseActivity a = c.get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        RecyclerView rv = a.findViewById(R.id.rv_images);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.getChildAt(1).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageBrowseGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertEquals(2, ((ImageListData) gallery.getSerializableExtra("image_list")).imgs.size());

        c.newIntent(browse(album(base, "alice", "bob", "carol")));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void gallerySavesAndSharesTheShownPicture() throws Exception {
        String base = Browse.backend().url();
        final ImageBrowseGalleryActivity g = Robolectric.buildActivity(ImageBrowseGalleryActivity.class, galleryIntent(base)).setup().get();
        View root = g.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertEquals("bob", ((TextView) g.findViewById(R.id.tv_username)).getText().toString());

        File dir = new File(f_KKStoragerManager.instance().getImageFolderPath());
        final int before = count(dir);
        Media.click(g.findViewById(R.id.btn_save));
        final String saved = g.getString(R.string.picture_saved);
        Browse.await(() -> saved.equals(Browse.toast()));
        assertEquals(before + 1, count(dir));

        g.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof b_CustomShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent galleryIntent(String base) {
        List<ImageInfo> list = new ArrayList<>();
        list.add(new ImageInfo(base + "icons/baidu.png", 64, 64, base + "icons/bing.png", "alice"));
        list.add(new ImageInfo(base + "icons/yahoo.png", 64, 64, base + "icons/bing.png", "bob"));
        return new Intent(RuntimeEnvironment.getApplication(), ImageBrowseGalleryActivity.class).putExtra("position", 1)
                .putExtra("image_list", new ImageListData(list));
    }

    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
