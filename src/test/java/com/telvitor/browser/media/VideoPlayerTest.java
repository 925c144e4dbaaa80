package com.telvitor.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.impl.k_WebChromeClientImpl;
import com.telvitor.browser.video.VideoActivity;
import com.telvitor.browser.video.a_H5PlayerFullScreenMgr;
import com.telvitor.browser.video.c_VideoItem;
import com.telvitor.browser.video.d_VideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** M4 in-app player in the browser's root, its mobile-data prompt, and the page's own full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private BrowserActivity a;

    @Before
    public void setUp() throws Exception {
        Browse.unset("instance", d_VideoManager.class, a_H5PlayerFullScreenMgr.class);
        a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @Test
    public void playsInTheRootAndCloseRestoresTheScreen() throws Exception {
        c_VideoItem item = new c_VideoItem();
        item.url = Browse.backend().url() + "video/sample-360.mp4";
        item.title = "Sample clip";
        d_VideoManager.getInstance().playItem(item, a);
        View player = (View) a.findViewById(R.id.root).findViewById(R.id.video_root).getParent();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Sample clip", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(d_VideoManager.getInstance().isShown());
        assertTrue(d_VideoManager.getInstance().isCurrentVideo(item.url));

        d_VideoManager.getInstance().gotoHide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(d_VideoManager.getInstance().isShown());
        assertTrue(a.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Test
    public void switchingToMobileDataPausesAndAsksOnce() throws Exception {
        c_VideoItem item = new c_VideoItem();
        item.url = Browse.backend().url() + "video/sample-360.mp4";
        d_VideoManager.getInstance().playItem(item, a);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertTrue(d_VideoManager.getInstance().needsMobileConfirm(a));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof c_CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d_VideoManager.getInstance().isMobileDataAllowed());
        assertFalse(d_VideoManager.getInstance().needsMobileConfirm(a));
    }

    @Test
    public void pageFullScreenVideoTakesTheVideoLayout() {
        k_WebChromeClientImpl chrome = new k_WebChromeClientImpl(a);
        final boolean[] hidden = {false};
        FrameLayout custom = new FrameLayout(a);
        chrome.onShowCustomView(custom, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_Layout).getVisibility());
        assertEquals(custom.getParent(), a.findViewById(R.id.video_container));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(null, custom.getParent());
        assertTrue(a.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        chrome.onExitFullScreen();
    }

    @Test
    public void localFilePlaysInVideoActivityUntilBack() {
        Intent i = new Intent(a, VideoActivity.class).putExtra("filePath", "/sdcard/Download/clip.mp4").putExtra("title", "clip.mp4");
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        assertEquals("clip.mp4", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, v.getRequestedOrientation());
        v.findViewById(R.id.common_img_back).performClick();
        assertTrue(v.isFinishing());
    }
}
