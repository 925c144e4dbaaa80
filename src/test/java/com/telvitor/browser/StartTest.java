package com.telvitor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.stub.MediaStoreStandIn;
import com.telvitor.browser.tabview.d_TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: launches KKApp and BrowserActivity, optionally with an intent
 * (-Dstart.url=URL opens a page, -Dstart.action=ACTION sends that action), prints the current
 * tab's URL and title, and writes the screen to target/screen.png. Without properties it checks
 * that the browser starts on its home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.url");
        String action = System.getProperty("start.action");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (url != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (action != null) {
            intent = new Intent(action);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        d_TabView tab = TabViewManager.instance().getCurrentTab();
        assertNotNull(tab);
        System.out.println("URL: " + tab.getUrl());
        System.out.println("Title: " + tab.getTitle());
        if (url == null && action == null) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.home_frame).getVisibility());
            // The bar buttons drawn as plain boxes carry their words.
            for (int id : new int[]{R.id.iv_multi, R.id.menu, R.id.tool_bar_more}) {
                View button = activity.findViewById(id);
                TextView word = Browse.find((View) button.getParent(), TextView.class);
                assertEquals(button.getContentDescription().toString(), word == null ? null : word.getText().toString());
            }
        }

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
