package com.telvitor.browser.interfaces;

public interface IDownloadDelegate {

    /**
     * Takes the same arguments as DownloadListener.onDownloadStart, plus cookie and referer; keep
     * this order.
     */
    void onDownloadStart(String downloadUrl,
                         String userAgent,
                         String contentDisposition,
                         String mimeType,
                         String cookie,
                         String referer,
                         long contentLength);

}
