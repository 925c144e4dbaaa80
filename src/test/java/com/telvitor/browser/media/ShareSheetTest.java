package com.telvitor.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.cropedit.CropEditActivity;
import com.telvitor.browser.cropedit.CropStorageUtil;
import com.telvitor.browser.video.share.FbVideoShareUtils;
import com.telvitor.browser.view.i_TabLongClickImgView;
import com.telvitor.browser.video.share.b_CustomShareDialog;
import com.telvitor.browser.video.share.f_VideoShareFSDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M2 share sheet (link, image, edit entry) and M5 full-screen video-link panel. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    private b_CustomShareDialog sheet(String url, int type) {
        b_CustomShareDialog d = new b_CustomShareDialog(a, url, type);
        d.show();
        return d;
    }

    @Test
    public void videoLinkGoesToSystemShareAsText() {
        sheet("http://v.example/clip", 1).findViewById(R.id.kk_share_system).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals(a.getString(R.string.share_video_prefix) + " http://v.example/clip", i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void namedAppOnlyWhenInstalled() {
        sheet("http://v.example/clip", 1).findViewById(R.id.share_whatsapp).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.share_fail_noInstallShareApp), Browse.toast());

        PackageInfo p = new PackageInfo();
        p.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(p);
        sheet("http://v.example/clip", 1).findViewById(R.id.share_whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void copyLinkAndEmail() {
        sheet("http://v.example/clip", 1).findViewById(R.id.copy_link).performClick();
        assertEquals("http://v.example/clip", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        sheet("http://v.example/clip", 1).findViewById(R.id.share_email).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto:", i.getDataString());
    }

    @Test
    public void imageIsDownloadedAndSharedAsFile() throws Exception {
        String url = Browse.backend().url() + "icons/baidu.png";
        Media.storage();
        sheet(url, 2).findViewById(R.id.kk_share_system).performClick();
        Browse.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("image/*", i.getType());
        Uri stream = i.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telvitor.browser.fileproviderxingxing", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("js_share_img.jpg"));
    }

    @Test
    public void longPressedImageShareThenEditOpensTheEditor() throws Exception {
        String url = Browse.backend().url() + "icons/bing.png";
        assertFalse(sheet("http://v.example/clip", 1).findViewById(R.id.share_ll_edit_img).isShown());
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        i_TabLongClickImgView menu = new i_TabLongClickImgView(b, url, "title", url, null);
        menu.getContentView().findViewById(R.id.item_share_img_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof b_CustomShareDialog && d.isShowing());
        assertTrue(d.findViewById(R.id.share_ll_edit_img).isShown());
        d.findViewById(R.id.share_edit_Graffiti).performClick();
        Browse.await(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(CropEditActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CropStorageUtil.getCropBitmap());
    }

    @Test
    public void fullScreenVideoPanelSharesTheLink() {
        f_VideoShareFSDialog d = new f_VideoShareFSDialog(a, "http://v.example/clip");
        d.show();
        d.findViewById(R.id.video_share_system).performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.share_video_prefix) + " http://v.example/clip", i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookVideoPagesAreTheMobileSite() {
        assertTrue(FbVideoShareUtils.isFacebookUrl("https://m.facebook.com/watch/?v=1"));
        assertFalse(FbVideoShareUtils.isFacebookUrl("https://www.facebook.com/watch/?v=1"));
        assertFalse(FbVideoShareUtils.isFacebookUrl(""));
    }
}
