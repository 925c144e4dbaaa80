package com.telvitor.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.manager.TabViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Tabs and the main menu's page modes, from the browser's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsMenuTest extends Browse {
    @Before
    public void start() {
        startBrowser();
        go(activity, "example.com");
    }

    private void menu(int item) {
        activity.findViewById(R.id.rl_menu).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newTabFromTheTabsViewOpensHome() {
        activity.findViewById(R.id.rl_home).performClick();
        activity.findViewById(R.id.rl_multiwindow).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.new_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, TabViewManager.instance().getTabCount());
        assertTrue(TabViewManager.instance().isHomeShowing());
    }

    @Test
    public void atMostFifteenTabs() {
        for (int i = 0; i < 20; i++) TabViewManager.instance().newTab(true);
        assertEquals(15, TabViewManager.instance().getTabCount());
    }

    @Test
    public void nightModeRestylesOpenPages() {
        menu(R.id.btn_night);
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("xmode_night"));
    }

    @Test
    public void desktopModeSetsTheDesktopAgent() {
        menu(R.id.btn_web);
        assertTrue(webView().getSettings().getUserAgentString().contains("Windows NT"));
    }

    @Test
    public void firstStartAsksForAgreementAndCancelCloses() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.telvitor.browser.view.agreement_Boot_Dialog);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnHomeAsksThenExits() {
        activity.findViewById(R.id.rl_home).performClick();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.telvitor.browser.common.ui.c_CommonDialog);
        assertTrue(!activity.isFinishing());
        dialog.findViewById(R.id.common_btn_middle).performClick();
        assertTrue(activity.isFinishing());
    }
}
