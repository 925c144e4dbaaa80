package com.telvitor.browser.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvitor.browser.Browse;
import com.telvitor.backend.BackendServer;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.settingcenter.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T8: feedback is sent to the back end (stand-in in stubs/); the group link opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void workers() throws Exception {
        Browse.freshWorkers();
    }


    @Test
    public void feedbackReachesTheBackEndAndClosesTheForm() throws Exception {
        BackendServer server = Browse.backend();
        String text = "set-feedback-" + System.nanoTime();
        FeedBackActivity a = S.open(S.hub(), R.id.line_setting_feedback, FeedBackActivity.class);
        assertFalse(a.findViewById(R.id.common_tv_setting).isEnabled());
        ((EditText) a.findViewById(R.id.et_feedback)).setText(text);
        ((EditText) a.findViewById(R.id.et_contactinfomation)).setText("me@example.com");
        S.click(a, R.id.common_tv_setting);
        S.await(() -> server.stored("userFeedBack").stream().anyMatch(l -> l.contains(text) && l.contains("me@example.com")));
        S.await(a::isFinishing);
    }

    @Test
    public void groupLinkOpensInTheBrowser() throws Exception {
        FeedBackActivity a = S.open(S.hub(), R.id.line_setting_feedback, FeedBackActivity.class);
        Thread.sleep(700);
        a.findViewById(R.id.feedback_whatsapp_img).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ACTION_OPEN_PRODUCT_ABOUT", i.getAction());
        assertTrue(i.getStringExtra("system_content_url").startsWith(a_RequestAPI.my_URL_chat_whatsapp));
    }
}
