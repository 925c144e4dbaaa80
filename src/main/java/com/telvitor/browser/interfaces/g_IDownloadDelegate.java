package com.telvitor.browser.interfaces;

public interface g_IDownloadDelegate {

    /**
     * Same order as b_DownloadHelper.gotoDownloadIt.
     */
    void onDownloadStart(String pageUrl,
                         String url,
                         String cookie,
                         String userAgent,
                         String contentDisposition,
                         String mimeType,
                         long contentLength);

}
