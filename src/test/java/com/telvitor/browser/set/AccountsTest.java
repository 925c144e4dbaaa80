package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.ListView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.login.LoginFormBridge;
import com.telvitor.browser.logindb.b_LoginDBHelper;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.settingcenter.SavedAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** T7: a sent login form is saved, filled on the next visit, listed in Saved accounts and deleted there; the switch stops saving. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Before
    public void workers() throws Exception {
        Browse.freshWorkers();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final b_LoginDBHelper db = b_LoginDBHelper.getInstance();

    @Test
    public void sentFormIsSavedFilledListedAndDeleted() throws Exception {
        WebView page = new WebView(app);
        page.loadUrl("https://m.example.com/login");
        new LoginFormBridge(page).onLoginSubmit("m.example.com", "ann", "it's");
        S.await(() -> db.getAccounts("m.example.com").size() == 1);
        LoginFormBridge.onPageFinished(page, "https://m.example.com/login");
        S.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .endsWith("window.kkInstance.fillForm('m.example.com','ann','it\\'s');"));
        // The page reports its host as the fill looks it up (Uri.getHost(): no port, for a page at 127.0.0.1:PORT).
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("kkLogin.onLoginSubmit(location.hostname,"));

        SavedAccountActivity a = S.open(S.hub(), R.id.line_setting_saved_account, SavedAccountActivity.class);
        ListView list = a.findViewById(R.id.account_list);
        assertEquals(1, list.getAdapter().getCount());
        S.click(a, R.id.edit_layout);
        CommonBottomBar3 bar = a.findViewById(R.id.bottom_bar);
        bar.getCheckAllBtn().performClick();
        bar.getDeleteBtn().performClick();
        assertEquals(0, list.getAdapter().getCount());
        S.await(() -> db.queryAccounts(100, true).isEmpty());
    }

    @Test
    public void switchOffStopsSavingAndUnknownSiteIsNotFilled() throws Exception {
        SavedAccountActivity a = S.open(S.hub(), R.id.line_setting_saved_account, SavedAccountActivity.class);
        a.findViewById(R.id.sb_save_account).performClick();
        WebView page = new WebView(app);
        page.loadUrl("https://x.example.com/");
        new LoginFormBridge(page).onLoginSubmit("x.example.com", "bob", "pw");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        idleIo();
        assertTrue(db.getAccounts("x.example.com").isEmpty());

        LoginFormBridge.onPageFinished(page, "https://x.example.com/");
        S.await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertFalse(shadowOf(page).getLastEvaluatedJavascript().contains("fillForm('"));
    }

    private static void idleIo() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        e_ThreadManager.post_Fun_A(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
