package com.telvitor.browser.kklibrary.bean;

import java.util.List;

/**
 * Result of a YouTube video parse: the downloadable streams and the video's own data.
 */
public class YouTubeVidVo {
    public VideoInfo videoInfo;
    public List<DownloadInfo> downloadInfoList;

    /** One downloadable stream: its address, container format (mp4, webm...), quality label, size in bytes, MIME type. */
    public static class DownloadInfo {
        public String url;
        public String format;
        public String quality;
        public long size;
        public String mimeType;
    }

    /** The video's title and page address. */
    public static class VideoInfo {
        public String title;
        public String pageUrl;
    }
}
