/*
 * Handles WebView download requests by working out the current tab's page URL and the cookies to
 * send, then passing both to a delegate. Cookies for the download URL are used first, and the
 * page's cookies are the fallback. Errors from the tab manager, URL parsing and CookieManager are
 * swallowed, so the delegate is still called, with null for any value that couldn't be found. A
 * null delegate means nothing is forwarded.
 */
package com.telvitor.browser.webview;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.interfaces.g_IDownloadDelegate;

import java.net.URL;

public class b_KiKiDownloadListener implements DownloadListener {

    private g_IDownloadDelegate delegate;

    public b_KiKiDownloadListener(g_IDownloadDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // Stays null if the tab manager throws, which skips the page-based fallbacks below.
        String pageUrl = null;

        try {
            pageUrl = TabViewManager.instance().getNowURL();
        } catch (Exception e) {
            // ignore
        }

        String siteUrl = null;

        if (!TextUtils.isEmpty(pageUrl)) {
            try {
                URL u = new URL(pageUrl);
                String protocol = u.getProtocol();
                String host = u.getHost();
                siteUrl = protocol + "://" + host;
            } catch (Exception e) {
                // ignore
            }
        }

        String cookies = null;

        // Cookies for the download URL itself are preferred. The page's cookies are used only when
        // that lookup gives nothing and the download is on the page's host.
        if (!TextUtils.isEmpty(url)) {
            try {
                CookieManager manager = CookieManager.getInstance();
                cookies = manager.getCookie(url);
            } catch (Exception e) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(cookies)) {
            if (!TextUtils.isEmpty(pageUrl)) {
                try {
                    CookieManager manager = CookieManager.getInstance();
                    // If the hosts differ, cookies are reset to null, so cookies from another site
                    // are never attached to the download.
                    cookies = sameHost(url, pageUrl) ? manager.getCookie(pageUrl) : null;
                } catch (Exception e) {
                    // ignore
                }

                if (delegate != null) {
                    delegate.onDownloadStart(pageUrl, url, cookies, userAgent, contentDisposition, mimetype, contentLength);
                }
                // Returns after notifying, so the delegate is called only once on this path too.
                return;
            } else if (!TextUtils.isEmpty(siteUrl)) {
                try {
                    CookieManager manager = CookieManager.getInstance();
                    cookies = manager.getCookie(siteUrl);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        if (delegate != null) {
            delegate.onDownloadStart(pageUrl, url, cookies, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * Returns false when the first URL has no host it can resolve; otherwise hosts match ignoring
     * case, so "A.com" equals "a.com" but a subdomain does not.
     */
    private static boolean sameHost(String a, String b) {
        String hostA = ak_UrlUtils.gotoGetHost(a);
        return hostA != null && hostA.equalsIgnoreCase(ak_UrlUtils.gotoGetHost(b));
    }
}
