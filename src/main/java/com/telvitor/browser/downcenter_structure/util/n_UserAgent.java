package com.telvitor.browser.downcenter_structure.util;

/** The system's default HTTP user agent. */
public class n_UserAgent {
    public static String defaultUserAgent = System.getProperty("http.agent", "AndroidDownloadManager");
}
