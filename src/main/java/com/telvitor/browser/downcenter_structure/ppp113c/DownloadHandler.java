/*
 * Checks a download URL and builds a u_Request with cookie, user agent and referer headers, then
 * hands it to k_DownloadManagerCheck. When the caller already knows the mime type the check starts
 * at once. Otherwise a FetchUrlMimeType thread asks the server first and starts the same check
 * itself. Base64 data URLs go to b_Base64ImageDownloader instead.
 */
package com.telvitor.browser.downcenter_structure.ppp113c;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.b_Base64ImageDownloader;
import com.telvitor.browser.downcenter_structure.k_DownloadManagerCheck;
import com.telvitor.browser.downcenter_structure.u_Request;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class DownloadHandler {
   private static DownloadHandler theDownloadHandler;

   private DownloadHandler() {
   }

   /**
    * Lazily created single instance; the class holds no state, so every caller gets the same
    * behaviour.
    */
   public static DownloadHandler Instance() {
      if(theDownloadHandler == null) {
         theDownloadHandler = new DownloadHandler();
      }

      return theDownloadHandler;
   }

   public void startDownload(Context context, String url, String userAgent, String contentDisposition, String mimetype, long contentLength, String referer, String cookie, boolean showProgress) {
      // The plain entry point always passes true as the final flag.
      startDownloadChecked(context, url, userAgent, contentDisposition, mimetype, contentLength, referer, cookie, showProgress, true);
   }

   public void startDownloadChecked(Context context, String url, String userAgent, String contentDisposition, String mimetype, long contentLength, String referer, String cookie, boolean showProgress, boolean f) {
      // Anything other than a non-empty http or https URL with a context is dropped without any
      // message, for example an ftp URL.
      if(!TextUtils.isEmpty(url) && context != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
         this.sendDownloadRequest(context, url, userAgent, contentDisposition, mimetype, contentLength, referer, cookie, showProgress, f);
      }

   }

   public void startDownloadWithBase64Check(Context context, String url, String userAgent, String referer, String mimetype, String cookie, boolean showProgress) {
      if (b_Base64ImageDownloader.isBase64Data(url)) {
         b_Base64ImageDownloader.openDialogBeforeBase64ImageDownloading(context, url, mimetype, referer);
         return;
      }
      // On this path no content disposition is known and the length is passed as 0.
      startDownload(context, url, userAgent, null, mimetype, 0, referer, cookie, showProgress);
   }

   /**
    * The catch covers the IllegalArgumentException that u_Request construction or setup may
    * throw, shown to the user as a download error toast.
    */
   public void sendDownloadRequest(Context context, String url, String userAgent, String contentDisposition, String mimetype, long contentLength, String referer, String cookie, boolean showProgress, boolean f) {
      try {
         Uri uri = Uri.parse(url);
         u_Request request = new u_Request(uri);
         request.initHeaders();
         // Headers are added even when their value is null; how a null value is handled is up to
         // u_Request.
         request.addHeader("cookie",cookie);
         request.addHeader("User-Agent", userAgent);
         request.addHeader("Referer", referer);
         request.setReferer(referer);
         request.setAllowedNetworkTypes(1);
         if (mimetype != null) {
            request.setMimeType(mimetype);
            // f is passed unchanged as the last argument of k_DownloadManagerCheck, both here and
            // through the fetch thread.
            new k_DownloadManagerCheck(context, request, userAgent, url, mimetype, contentDisposition, contentLength, referer, f).checkAndStartAsync();
         } else {
            // startDownloadChecked already checks the url, but this public method can also be
            // called directly.
            if (TextUtils.isEmpty(url)) return;
            // the mime type is unknown, so it is fetched from the server first
            FetchUrlMimeType fetchUrlMimeType = new FetchUrlMimeType(context, request, url, cookie, referer, userAgent, f);
            fetchUrlMimeType.start();
         }
      } catch (IllegalArgumentException iae) {
         k_CustomToastUtils.instance().gotoShowToast(R.string.download_error);
      }
   }

}
