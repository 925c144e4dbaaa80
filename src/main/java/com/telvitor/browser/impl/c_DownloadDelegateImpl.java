package com.telvitor.browser.impl;

import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.delegate.g_IDownloadDelegate;

/**
 * Forwards download requests unchanged to b_DownloadHelper.gotoDownloadIt.
 */
public class c_DownloadDelegateImpl implements g_IDownloadDelegate {

    @Override
    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype, String cookies, String preViewStaticPath, long apkSize) {
        b_DownloadHelper.gotoDownloadIt(url, userAgent, contentDisposition, mimetype, cookies, preViewStaticPath, apkSize);
    }


}
