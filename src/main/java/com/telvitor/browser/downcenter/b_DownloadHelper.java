/*
 * Packs a download request into a DownloadInfo and starts DownloadService with it as an Intent
 * extra, together with the current only-WiFi setting. The image entry point fixes the mime type to
 * image/jpeg, which adds a type=image extra.
 */
package com.telvitor.browser.downcenter;

import android.content.Intent;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.bean.DownloadInfo;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.utils.ConfigWrapper;

public class b_DownloadHelper {
    /**
     * 下载图片类 ,图片
     */
    public static void wantDownloadAsImageJpeg(String pageUrl, String pictureUrl) {
        // Leaves cookie, agent and disposition null and the length 0.
        gotoDownloadIt(pageUrl, pictureUrl, null, null, null, "image/jpeg", 0);
    }

    /**
     * @param pageUrl            请求地址
     * @param url                下载地址
     * @param cookie             cookie，对部分网页来说很重要
     * @param userAgent          UA
     * @param contentDisposition 响应包返回的内容信息
     * @param mimeType           MIME 类型
     * @param contentLength      下载文件长度
     */
    public static void gotoDownloadIt(String pageUrl,
                                      String url,
                                      String cookie,
                                      String userAgent,
                                      String contentDisposition,
                                      String mimeType,
                                      long contentLength) {
        // A null or empty agent falls back to the stored key_ua value, which may itself be null.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = ConfigWrapper.getString("key_ua", null);
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setPageUrl(pageUrl);
        downloadInfo.setCookies(cookie);
        downloadInfo.setUserAgent(userAgent);
        downloadInfo.setContentDisposition(contentDisposition);
        downloadInfo.setMimetype(mimeType);
        downloadInfo.setContentLength(contentLength);
        Intent intent = new Intent(KKApp.getKKApp(), DownloadService.class);
        // The only-WiFi setting is read when the request is made.
        intent.putExtra("key_only_wifi_download", a_ConfigManager.getInstance().getIsEnableOnlyWifiDownload());
        intent.putExtra("DownloadInfo", downloadInfo);
        // Only an exact image/jpeg match marks the request as an image.
        if (TextUtils.equals("image/jpeg", mimeType)) {
            intent.putExtra("type", "image");
        }
        // Each call delivers one Intent to the service.
        KKApp.getKKApp().startService(intent);
    }
}
