package com.telvitor.browser.downcenter_structure;

/** Constants of the download engine. */
public class d_Constants {
    public static final String DEFAULT_USER_AGENT = "AndroidDownloadManager";
}
