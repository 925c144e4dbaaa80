/*
 * Contract a presenter drives to switch a screen between a parsing message, an optional banner
 * image and a list of downloadable video formats.
 */
package com.telvitor.browser.ytbdownload;

import android.graphics.Bitmap;

import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public interface IVideoView {
    void showParsingStatus(int statusCode, String statusInfo);
    void hideParsing();
    void showBanner(Bitmap banner);
    void hideBanner();
    void showContent();
    void hideContent();
    void showVideos(List<YouTubeVidVo.DownloadInfo> infos, YouTubeVidVo.VideoInfo videoInfo);
}
