package com.telvitor.browser.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.impl.WebViewClientImpl;
import com.telvitor.browser.video.d_VideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** M4: a page's video.play(url, title) plays in the in-app player; on mobile data it asks first. */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {
    private Browser b;

    @Before
    public void start() throws Exception {
        Browse.unset("instance", d_VideoManager.class);
        b = new Browser();
        b.open("example.com");
    }

    @After
    public void end() {
        b.close();
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) b.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** The call arrives on the page's JavaScript thread, as from the WebView. */
    private void pageCallsPlay(final String url, final String title) throws Exception {
        final WebViewClientImpl video = (WebViewClientImpl) b.js("video");
        Thread js = new Thread(() -> video.play(url, title));
        js.start();
        js.join();
        ShadowLooper.idleMainLooper();
    }

    private View player() {
        View root = b.activity.findViewById(R.id.root).findViewById(R.id.video_root);
        return root == null ? null : (View) root.getParent();
    }

    @Test
    public void pageVideoPlaysInTheBrowser() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        pageCallsPlay("http://127.0.0.1:9/clip.mp4", "Clip");
        assertEquals(View.VISIBLE, player().getVisibility());
        assertEquals("Clip", ((TextView) player().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(d_VideoManager.getInstance().isCurrentVideo("http://127.0.0.1:9/clip.mp4"));
    }

    @Test
    public void onMobileDataThePlayerWaitsForConsent() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        pageCallsPlay("http://127.0.0.1:9/clip.mp4", "Clip");
        assertNull(player());
        assertTrue(ShadowDialog.getLatestDialog() instanceof c_CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player().getVisibility());
        assertTrue(d_VideoManager.getInstance().isCurrentVideo("http://127.0.0.1:9/clip.mp4"));
    }
}
