package com.telvitor.browser;

import com.telvitor.backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire run listener: starts the back-end stand-in before any test and points the app at it, unless -Dbackend.url is given. */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("backend.url") == null) System.setProperty("backend.url", BackendServer.start(0).url());
    }
}
