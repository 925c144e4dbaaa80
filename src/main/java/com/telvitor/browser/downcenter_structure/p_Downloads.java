package com.telvitor.browser.downcenter_structure;

import android.net.Uri;

/** Contract of the downloads table (status codes as in Android's DownloadManager). */
public class p_Downloads {
    public static final class a_Downloads {
        public static final Uri CONTENT_URI = Uri.parse("content://com.telvitor.browser.downloads/my_downloads");

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusClientError(int status) {
            return status >= 400 && status < 500;
        }
    }
}
