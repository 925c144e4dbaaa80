package com.telvitor.browser.ytbdownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;
import com.telvitor.browser.utils.FormatUtils;

/**
 * One download choice (quality, format, size); hidden until bound. A tap hands the stream to the
 * download engine and closes the chooser.
 */
public class YtbVideoItem extends AppCompatTextView {

    public YtbVideoItem(Context context) {
        this(context, null);
    }

    public YtbVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void bindData(final YouTubeVidVo.DownloadInfo info, final YouTubeVidVo.VideoInfo videoInfo, final OnVideoDialogDismissListener listener) {
        setVisibility(VISIBLE);
        setText(info.quality + "  " + (info.format == null ? "" : info.format.toUpperCase()) + (info.size > 0 ? "  " + FormatUtils.formatFileSize(info.size) : ""));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = videoInfo == null || videoInfo.title == null ? "video" : videoInfo.title;
                b_DownloadHelper.gotoDownloadIt(videoInfo == null ? null : videoInfo.pageUrl, info.url, null, null,
                        "attachment; filename=\"" + title + "." + info.format + "\"", info.mimeType, info.size);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
