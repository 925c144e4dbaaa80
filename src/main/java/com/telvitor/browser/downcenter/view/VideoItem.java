/*
 * One row of the video category list. It inflates the shared video/audio row layout, shows a
 * VideoInfo's name, size and time, and asks ApkIconLoader for a thumbnail drawn over a default
 * video icon. As in the other rows, the checkbox appears only in edit mode. Its listener stores
 * the choice on the bound bean and refreshes a FileClassifyDetailActivity host. The icon view and
 * the bound bean are exposed through getters for code outside the row.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.VideoInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.iconloader.ApkIconLoader;

/**
 * 文件分类的视频列表Item
 */
public class VideoItem extends RelativeLayout {
    private CommonCheckBox1 checkBox;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView timeView;


    /**
     * Null until bind runs. getVideoInfo returns it as is.
     */
    private VideoInfo info;

    public ImageView getVideo_icon() {
        return iconView;
    }

    public VideoInfo getVideoInfo() {
        return info;
    }

    public VideoItem(Context context) {
        this(context, null);
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_video_audio_list_item, this);
        setPadding(0, m_DensityUtil.getHeight(getContext(), 8), 0, m_DensityUtil.getHeight(
                getContext(), 8));
        checkBox = (CommonCheckBox1) findViewById(R.id.video_audio_checkbox);
        iconView = (ImageView) findViewById(R.id.video_audio_icon);
        titleView = (TextView) findViewById(R.id.video_audio_title);
        sizeView = (TextView) findViewById(R.id.video_audio_size);
        timeView = (TextView) findViewById(R.id.video_audio_download_time);
        setListeners();

    }

    private void setListeners() {
        checkBox.setOnCheckedChangedListener(new CheckChangeListener());
    }




    public void bind(VideoInfo info, boolean selected) {

        this.info = info;
        // The icon is tagged with the path and given the default drawable before the loader call.
        // The row therefore shows the placeholder until a thumbnail is set, and anything reading
        // the tag sees this row's path.
        iconView.setTag(info.getPath());
        iconView.setImageResource(R.drawable.file_icon_video);
        // The id, path and selected flag from the list go to the loader, together with
        // file_icon_video again as a resource id.
        ApkIconLoader.getInstance().displayVideoThumbnail(info.getId(),
                info.getPath(), iconView, R.drawable.file_icon_video, selected);
        titleView.setText(info.getName());
        sizeView.setText(o_FileUtils.formatFileSize(info.getSize()));
        // Unlike the other rows, the raw date goes to the ByLong formatter with no multiplication.
        timeView.setText(l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByLong(info.getDate()));

        if (info.isEditing()) {
            checkBox.setVisibility(View.VISIBLE);
            if (this.info.isChecked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

    }

    class CheckChangeListener implements e_ICustomCheckBox.a_ICustomCheckBox {

        @Override
        public void setCheckState(View view, boolean isChecked) {
            // Writes the choice back to the bean so the next bind restores it.
            info.isChecked = isChecked;
            if (getContext() instanceof FileClassifyDetailActivity) {
                ((FileClassifyDetailActivity) getContext()).refreshOperateView();
            }
        }
    }

}
