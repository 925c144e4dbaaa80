/*
 * Probes a download URL on its own thread to learn its type, disposition and length, then starts a
 * k_DownloadManagerCheck with what it found. The probe runs in run once start is called, so the
 * caller returns before any network traffic. When run ends without an exception, exactly one check
 * task has been started.
 */
package com.telvitor.browser.downcenter_structure.ppp113c;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.telvitor.browser.downcenter_structure.k_DownloadManagerCheck;
import com.telvitor.browser.downcenter_structure.u_Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background thread that makes one request to learn the content type, disposition and length
 * before handing off to k_DownloadManagerCheck. It keeps the application context, so holding the
 * thread does not keep an activity alive.
 */
class FetchUrlMimeType extends Thread {
   private String referer;
   private boolean showProgress;
   private String downloadURL;
   private String userAgent;
   private u_Request request;
   private Context context;
   private String cookie;

   public FetchUrlMimeType(Context context, u_Request request, String downloadURL, String cookie, String referer, String userAgent, boolean showProgress) {
      this.context = context.getApplicationContext();
      this.request = request;
      this.downloadURL = downloadURL;
      this.cookie = cookie;
      this.referer = referer;
      this.userAgent = userAgent;
      this.showProgress = showProgress;
   }

   @Override
   public void run() {
      HttpURLConnection connection = null;
      String contentType = null;
      String contentDisposition = null;
      // Stays -1 when the length is unknown, either because the reply was not 200 or because it
      // had no Content-Length header.
      long contentLength = -1;
      try {
         URL url = new URL(this.downloadURL);
         connection = (HttpURLConnection) url.openConnection();
         // Only the cookie is sent on this probe; userAgent and referer are passed on to
         // k_DownloadManagerCheck.
         if (cookie != null && cookie.length() > 0) {
            connection.addRequestProperty("Cookie", this.cookie);
         }
         connection.connect();

         // Any status other than 200 leaves type and disposition null and length -1, and the check
         // still starts with those values.
         if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            contentType = connection.getHeaderField("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
               // Parameters are cut off, e.g. "text/html; charset=utf-8" becomes "text/html".
               int semicolonIndex = contentType.indexOf(';');
               if (semicolonIndex != -1) {
                  contentType = contentType.substring(0, semicolonIndex);
               }
            }
            contentDisposition = connection.getHeaderField("Content-Disposition");
            String contentLengthString = connection.getHeaderField("Content-Length");
            if (!TextUtils.isEmpty(contentLengthString)) {
               // A non-numeric value throws NumberFormatException; the Throwable catch prints it,
               // and no check task starts.
               contentLength = Long.parseLong(contentLengthString);
            }
         }
         connection.disconnect();

         // generic types are replaced by the type guessed from the url's extension
         if (contentType != null && (contentType.equalsIgnoreCase("text/plain") || contentType.equalsIgnoreCase("application/octet-stream"))) {
            // For a URL ending in file.pdf the extension is pdf, and its mapped type replaces the
            // generic one. Only in that case is the request's mime type updated; an unknown
            // extension keeps the server's type.
            String extensionInUrl = MimeTypeMap.getFileExtensionFromUrl(downloadURL);
            String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionInUrl);
            if (newMimeType != null) {
               contentType = newMimeType;
               request.setMimeType(contentType);
            }
         }

         // contentType may still be null here, for example when the server sent no Content-Type
         // header.
         k_DownloadManagerCheck checkTask = new k_DownloadManagerCheck(context, request, userAgent, downloadURL, contentType, contentDisposition, contentLength, referer, showProgress);
         checkTask.checkAndStartAsync();
      } catch (IOException error) {
         // the request failed, nothing is downloaded
         if (connection != null) {
            try {
               connection.disconnect();
            } catch (Throwable disconnectError) {
               connection.disconnect();
               disconnectError.printStackTrace();
            }
         }
      } catch (Throwable error) {
         if (connection != null) {
            connection.disconnect();
         }
         error.printStackTrace();
      }
   }
}
