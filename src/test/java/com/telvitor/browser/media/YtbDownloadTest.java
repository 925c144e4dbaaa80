package com.telvitor.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bean.DownloadInfo;
import com.telvitor.browser.downcenter.DownloadService;
import com.telvitor.browser.ytbdownload.YtbVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M6: the formats of a YouTube address come from the back end; a choice goes to the download engine. */
@RunWith(RobolectricTestRunner.class)
public class YtbDownloadTest {

    private YtbVideoActivity open(String url) throws Exception {
        Browse.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtbVideoActivity.class).putExtra("youtube_url", url);
        return Robolectric.buildActivity(YtbVideoActivity.class, intent).setup().get();
    }

    @Test
    public void choosingAFormatStartsItsDownload() throws Exception {
        final YtbVideoActivity a = open("https://www.youtube.com/watch?v=exampleVid1");
        final View item1 = a.findViewById(R.id.video1);
        Browse.await(() -> item1.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_parsing_area).getVisibility());
        assertTrue(((TextView) item1).getText().toString().contains("360p"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_ad_banner).getVisibility());
        a.findViewById(R.id.video_ad_banner).performClick();
        Intent ad = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("ACTION_OPEN_PRODUCT_ABOUT", ad.getAction());
        assertTrue(ad.getStringExtra("system_content_url").endsWith("ad/url.php?p=v"));

        item1.performClick();
        Intent started;
        do {
            started = shadowOf((KKApp) RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getSerializableExtra("DownloadInfo") == null);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        DownloadInfo info = (DownloadInfo) started.getSerializableExtra("DownloadInfo");
        assertTrue(info.url.endsWith("video/sample-360.mp4"));
        assertEquals("video/mp4", info.mimetype);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownVideoShowsParseError() throws Exception {
        final YtbVideoActivity a = open("https://www.youtube.com/watch?v=noSuchVideo");
        final TextView status = a.findViewById(R.id.tv_parsing);
        final String error = a.getString(R.string.dialog_video_download_parseerror);
        Browse.await(() -> error.contentEquals(status.getText()));
        assertEquals(View.GONE, a.findViewById(R.id.video_content_scrollview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video1).getVisibility());
    }
}
