package com.telvitor.browser.dleng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.impl.j_ToolbarMenuImpl;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ConfigWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D5 disk bar and D6 companion-app button of the download screen, opened from the toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    /** e_ThreadManager's handlers are first-commit process singletons bound to the first test's (since quit) threads. */
    @Before
    public void setUp() throws Exception {
        Browse.freshWorkers();
    }

    DownloadActivity open() {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        new j_ToolbarMenuImpl(browser, null).openDownloads();
        Intent i = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadActivity.class, i).setup().get();
    }

    @Test
    public void diskBarShowsFreeAndUsedSpace() throws Exception {
        DownloadActivity screen = open();
        TextView free = screen.findViewById(R.id.tv_free_space);
        long end = System.currentTimeMillis() + 20_000;
        while (free.getText().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(free.getText().length() > 0);
        assertTrue(((TextView) screen.findViewById(R.id.tv_used_space)).getText().length() > 0);
    }

    @Test
    public void companionButtonFollowsSwitchAndInstall() {
        a_ConfigManager.getInstance().set_godownload_flag("{\"switchStatus\":true}");
        ConfigWrapper.commit(); // as the back end's switch update does
        assertEquals(View.VISIBLE, open().findViewById(R.id.imageview_open_goDownloader).getVisibility());

        PackageInfo go = new PackageInfo();
        go.packageName = "com.go.downloads";
        go.applicationInfo = new android.content.pm.ApplicationInfo();
        go.applicationInfo.packageName = go.packageName;
        go.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(go);
        assertEquals(View.GONE, open().findViewById(R.id.imageview_open_goDownloader).getVisibility());

        a_ConfigManager.getInstance().set_godownload_flag("{\"switchStatus\":false}");
        ConfigWrapper.commit();
        assertEquals(View.GONE, open().findViewById(R.id.imageview_open_goDownloader).getVisibility());
    }
}
