package com.telvitor.browser.kklibrary.bean;

/**
 * Result of a YouTube video parse: the downloadable streams and the video's own data.
 */
public class YouTubeVidVo {
    public static class DownloadInfo {
    }

    public static class VideoInfo {
    }
}
