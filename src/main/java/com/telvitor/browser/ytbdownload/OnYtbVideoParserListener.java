/*
 * Reports a parse outcome: download options and video info on success, or an error message or a
 * throwable.
 */
package com.telvitor.browser.ytbdownload;

import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public interface OnYtbVideoParserListener {

    void onSuccess(List<YouTubeVidVo.DownloadInfo> downloadInfoList, YouTubeVidVo.VideoInfo vidInfo);

    void onParseError(String error);

    void onParseException(Throwable e);
    
}
