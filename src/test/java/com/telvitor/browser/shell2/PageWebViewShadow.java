package com.telvitor.browser.shell2;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowWebView;

/** A WebView that takes its laid-out size and answers find-in-page and the focus node's href, which Robolectric's leaves out. */
@Implements(WebView.class)
public class PageWebViewShadow extends ShadowWebView {
    static String href, hrefText;
    /** When set, loaded pages finish loading and can be saved as an archive holding their URL. */
    static boolean pagesFinish;
    private WebView.FindListener findListener;
    private int matches, active;
    @RealObject
    private WebView real;

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        matches = find.length();
        active = 0;
        findListener.onFindResultReceived(active, matches, true);
    }

    @Implementation
    protected void findNext(boolean forward) {
        active = (active + (forward ? 1 : matches - 1)) % matches;
        findListener.onFindResultReceived(active, matches, true);
    }

    @Implementation
    protected void requestFocusNodeHref(Message msg) {
        msg.getData().putString("url", href);
        msg.getData().putString("title", hrefText);
        msg.sendToTarget();
    }

    @Implementation
    protected void loadUrl(String url) {
        if (pagesFinish) performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    @Implementation
    protected void saveWebArchive(String basename, boolean autoname, android.webkit.ValueCallback<String> callback) {
        try (java.io.FileWriter w = new java.io.FileWriter(basename)) {
            w.write("archive:" + getUrl());
        } catch (java.io.IOException e) {
            basename = null;
        }
        callback.onReceiveValue(basename);
    }
}
