/*
 * Passes every download request from a page unchanged to the download helper, which does all the
 * handling. This class keeps no state.
 */
package com.telvitor.browser.impl;

import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.interfaces.g_IDownloadDelegate;

public class c_DownloadDelegateImpl implements g_IDownloadDelegate {

    @Override
    public void onDownloadStart(String pageUrl, String url, String cookie, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        b_DownloadHelper.gotoDownloadIt(pageUrl, url, cookie, userAgent, contentDisposition, mimeType, contentLength);
    }


}
