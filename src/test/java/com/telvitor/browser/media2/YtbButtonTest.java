package com.telvitor.browser.media2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.settingcenter.SettingPlugActivity;
import com.telvitor.browser.ytbdownload.YtbVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** M6: with the video-download plug-in on (the default), a YouTube watch page shows the float button, which opens the format chooser. */
@RunWith(RobolectricTestRunner.class)
public class YtbButtonTest {
    private static final String WATCH = "https://www.youtube.com/watch?v=exampleVid1";
    private Browser b;

    @Before
    public void start() {
        b = new Browser();
    }

    @After
    public void end() {
        b.close();
    }

    private View visit(String url) {
        WebView page = b.open(url);
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, url, false);
        return b.activity.findViewById(R.id.ytb_float_btn);
    }

    @Test
    public void watchPageButtonOpensTheChooser() {
        View button = visit(WATCH);
        assertEquals(View.VISIBLE, button.getVisibility());
        Browser.tap(button);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YtbVideoActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(WATCH, chooser.getStringExtra("youtube_url"));

        assertEquals(View.GONE, visit("https://www.youtube.com/").getVisibility());
    }

    @Test
    public void noButtonWhileThePlugInIsOff() {
        ActivityController<SettingPlugActivity> plug = Robolectric.buildActivity(SettingPlugActivity.class).setup();
        plug.get().findViewById(R.id.line_video_download).performClick();
        plug.pause().stop().destroy();
        try {
            assertEquals(View.GONE, visit(WATCH).getVisibility());
        } finally {
            a_ConfigManager.getInstance().Set_PLUG_VIDEO_DOWNLOAD(true);
        }
    }
}
