/*
 * Links a VideoModel to an IVideoView. loadVideo resets the view to a parsing message, starts a
 * banner load and a video parse, and updates the view from their callbacks. The banner callback
 * only stores the bitmap. It is shown only if it is already stored when parsing succeeds, so a
 * banner that arrives later is never displayed. A parse error and a parse exception give the same
 * failure screen. After release() the view is null, so callbacks that arrive later skip every view
 * update.
 */
package com.telvitor.browser.ytbdownload;

import android.graphics.Bitmap;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public class VideoPresenter {

    private VideoModel model;
    private IVideoView view;
    /**
     * Stays null until the banner callback runs. It is read only on parse success.
     */
    private Bitmap banner = null;

    public VideoPresenter(IVideoView view) {
        this.view = view;
        model = new VideoModel();
    }

    public void loadVideo(String adApiUrl, String ytbUrl) {
        view.hideBanner();
        view.hideContent();
        // status 1: parsing in progress
        view.showParsingStatus(
                1,
                KKApp.getKKAppContext().getResources().getString(R.string.dialog_video_download_parsing)
        );
        // No view call is made here. The result waits in the field until onSuccess decides whether
        // to show it.
        model.loadBanner(adApiUrl, new OnVideoBannerListener() {
            @Override
            public void onBannerLoaded(Bitmap bitmap) {
                banner = bitmap;
            }
        });
        model.parseVideo(ytbUrl, new OnYtbVideoParserListener() {
            @Override
            public void onSuccess(List<YouTubeVidVo.DownloadInfo> downloadInfoList, YouTubeVidVo.VideoInfo vidInfo) {
                // The view is null after release(), for example when the activity was destroyed
                // while parsing was still running.
                if (view != null) {
                    view.hideParsing();
                    if (banner != null) {
                        view.showBanner(banner);
                    } else {
                        view.hideBanner();
                    }
                    view.showContent();
                    view.showVideos(downloadInfoList, vidInfo);
                }
            }

            @Override
            public void onParseError(String error) {
                if (view != null) {
                    view.hideBanner();
                    view.hideContent();
                    // status 2: parsing failed
                    view.showParsingStatus(2,
                            KKApp.getKKAppContext().getResources().getString(R.string.dialog_video_download_parseerror));
                }
            }

            // Handled the same as onParseError, with status 2 and the same message.
            @Override
            public void onParseException(Throwable e) {
                if (view != null) {
                    view.hideBanner();
                    view.hideContent();
                    view.showParsingStatus(2,
                            KKApp.getKKAppContext().getResources().getString(R.string.dialog_video_download_parseerror));
                }
            }
        });
    }

    /**
     * Only the references are cleared. No call is made to the model, so its callbacks rely on the
     * null checks above.
     */
    public void release() {
        if (model != null) {
            model = null;
        }
        if (view != null) {
            view = null;
        }

    }
}
