package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvitor.browser.Browse;
import com.telvitor.browser.login.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C5: LoginTask posts the client info and reports the server's token through ILoginCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    @Test
    public void tokenReported() throws Exception {
        Browse.backend();
        Object[] result = new Object[2];
        new LoginTask((code, name, token) -> {
            result[0] = code;
            result[1] = token;
        }).run();
        assertEquals(0, result[0]);
        assertTrue(((String) result[1]).matches("[0-9a-f]{32}"));
    }
}
