package com.telvitor.browser.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telvitor.browser.R;
import com.telvitor.browser.imagebrowse.ImageBrowseActivity;
import com.telvitor.browser.manager.JSInterfaceManager;
import com.telvitor.browser.ppp117e.c_ParseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** M3: on Instagram the album window's button injects the album script; its answer opens the album grid. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private Browser b;

    @Before
    public void start() {
        b = new Browser();
    }

    @After
    public void end() {
        b.close();
    }

    @Test
    public void albumButtonSendsThePageImagesToTheGrid() throws Exception {
        // The start's data update brings the album scripts from the back end into the app's files.
        File files = b.activity.getFilesDir();
        Browser.await(() -> new File(files, "kk-albumIns/kk-albumIns.js").exists() && new File(files, "kk-albumIns/kk-albumInsAvailable.js").exists());
        c_ParseConfig.theParseConfigRootFolder = files + File.separator;
        final WebView page = b.open("https://www.instagram.com/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.instagram.com/");
        Browser.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("JSInterfaceManager.setAlbumAvailable("));
        JSInterfaceManager js = (JSInterfaceManager) b.js("JSInterfaceManager");
        js.setAlbumAvailable(true);

        // A touch on the page ends a slide: the album window shows once, then folds into its button.
        Browser.tap(page);
        assertEquals(View.VISIBLE, b.activity.findViewById(R.id.suspension_window).getVisibility());
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, b.activity.findViewById(R.id.suspension_window).getVisibility());
        View button = b.activity.findViewById(R.id.suspension_window_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("JSInterfaceManager.showImageList("));

        String album = "{\"imgs\":[{\"url\":\"https://img.example/1.jpg\",\"width\":640,\"height\":640,\"profPic\":\"\",\"username\":\"alice\"}]}";
        js.showImageList(album);
        Intent grid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(album, grid.getStringExtra("image_list"));
    }
}
