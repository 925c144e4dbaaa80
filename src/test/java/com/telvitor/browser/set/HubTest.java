package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.BookmarkExportActivity;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.settingcenter.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** T1: the settings hub, reached by the "gosetting" intent; each row opens its screen; the swipe-gesture row. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    @Before
    public void workers() throws Exception {
        Browse.freshWorkers();
    }


    /** The next started activity that is the hub (the browser may start others first). */
    private static Intent nextHub() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!SettingActivity.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void menuAndGosettingOpenTheHubWhoseRowsOpenEachScreen() {
        BrowserActivity browser = Browse.browser().get();
        ShadowLooper.idleMainLooper();
        browser.findViewById(R.id.rl_menu).performClick();
        ShadowLooper.idleMainLooper();
        browser.findViewById(R.id.btn_setting).performClick();
        ShadowLooper.idleMainLooper();
        nextHub();
        Robolectric.buildActivity(BrowserActivity.class, new Intent("gosetting")).setup();
        Intent hub = nextHub();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, hub).setup().get();
        int[] rows = {R.id.line_setting_clear_data, R.id.line_setting_ad_block, R.id.line_setting_plug, R.id.line_setting_download,
                R.id.line_setting_notify, R.id.line_setting_saved_account, R.id.line_setting_export_bookmark, R.id.line_setting_feedback};
        Class<?>[] screens = {ClearDataActivity.class, AdBlockSettingActivity.class, SettingPlugActivity.class, SettingDownloadActivity.class,
                NotifyManagerActivity.class, SavedAccountActivity.class, BookmarkExportActivity.class, FeedBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            S.open(a, rows[i], (Class<? extends Activity>) screens[i]);
        }
    }

    @Test
    public void swipeTipEmphasisesGestureRowWhoseDialogSetsTheMode() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class,
                new Intent("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING")).setup().get();
        View row = a.findViewById(R.id.tv_setting_sliding);
        assertTrue(shadowOf(row).getAnimations().isEmpty());
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(row).getAnimations().get(0) instanceof ScaleAnimation);

        S.click(a, R.id.line_setting_sliding);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView modes = (ListView) content.getChildAt(0);
        shadowOf(modes).performItemClick(2);
        assertEquals(2, a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD());
        assertEquals("Swipe anywhere", ((TextView) a.findViewById(R.id.tv_setting_sliding_mode)).getText().toString());
    }
}
