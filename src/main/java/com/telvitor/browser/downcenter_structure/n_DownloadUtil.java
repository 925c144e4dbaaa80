/*
 * Static helpers for the download code: a blank-string test and a media-scanner broadcast, plus a
 * default user agent and a host-suffix to user-agent table.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter_structure.util.n_UserAgent;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class n_DownloadUtil {

	private static String userAgent = n_UserAgent.defaultUserAgent;

	private static final String[][] hostAgents = {
			{ ".baidu.com", "AndroidDownloadManager" },
	};

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static void scanMediaFile(String filePath) {
		if (filePath != null) {
			Uri uri = Uri.parse("file://" + filePath);
			Context context = KKApp.getKKApp().getApplicationContext();
			if (context != null) {
				Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
				context.sendBroadcast(intent);
			}
		}
	}

	static SSLSocketFactory sslSocketFactory;



}
