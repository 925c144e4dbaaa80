/*
 * Lists the video category by supplying VideoItem rows and a video cursor parser to
 * AbstractFileListView.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.bean.VideoInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;

import java.util.List;

/**
 * 文件分类的视频列表
 */
public class VideoListView extends AbstractFileListView<VideoInfo> {

    public VideoListView(Context context) {
        this(context, null);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindItemView(View view, int position, VideoInfo item, boolean selected) {
        // Unlike the other list views here, this one forwards the selected flag, which VideoItem
        // passes on to the thumbnail loader.
        VideoItem iView = ((VideoItem) view);
        iView.bind(item, selected);
    }


    @Override
    protected View createItemView(Context context, VideoInfo item, ViewGroup parent, int color) {
        return new VideoItem(context);
    }

    @Override
    protected List<VideoInfo> parseCursor(Cursor cursor) {
        // Parses with the inherited provider field, the same way as the other cursor-backed lists.
        return i_CursorDataParserUtils.parseVideoInfoList(cursor, theMediaDBProviderOfFileListView);
    }

    @Override
    public String getFileType() {
        return "video";
    }
}
