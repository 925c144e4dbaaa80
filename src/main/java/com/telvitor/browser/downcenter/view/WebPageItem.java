/*
 * One row of the saved web page list. It inflates the shared video/audio row layout and fills it
 * from a b_SavedPageNode with the offline icon, file name, size and time. The checkbox shows only
 * while the node is in edit mode. The listener writes the user's choice to the node's isChecked
 * and asks a FileClassifyDetailActivity host to refresh its operation view, so the node, not the
 * view, holds the selection.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.downcenter.savedpage.b_SavedPageNode;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.o_FileUtils;

/**
 * 保存网页列表中的项
 */
public class WebPageItem extends RelativeLayout {

    private CommonCheckBox1 checkBox;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView timeView;

    /**
     * The bound node. It is null until bind runs, and the checkbox listener writes to it.
     */
    private b_SavedPageNode node;

    public WebPageItem(Context context) {
        this(context, null);
    }

    public WebPageItem(Context context, AttributeSet attrs) {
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

    /**
     * Fills the row from a saved-page node; the date is in seconds, like every BaseFileClass.
     */
    public void bind(b_SavedPageNode bookmark) {
        node = bookmark;
        iconView.setImageResource(R.drawable.offline_files);
        // Name and size are read from the node's public fields, while the date comes through
        // getDate.
        titleView.setText(bookmark.fileName);
        sizeView.setText(o_FileUtils.formatFileSize(bookmark.fileSize));
        // The 1000L factor keeps the product in long, so 1,700,000,000 seconds becomes
        // 1,700,000,000,000 before formatting.
        timeView.setText(l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByMillis(bookmark.getDate() * 1000L));

        if (bookmark.isEditing()) {
            checkBox.setVisibility(View.VISIBLE);
            // Sets the box from the node on every bind, so it reflects the node rather than
            // whatever the row showed before.
            if (this.node.isChecked) {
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
            // Runs on the user's toggle. Hosts other than FileClassifyDetailActivity get only the
            // node update.
            node.isChecked = isChecked;
            if (getContext() instanceof FileClassifyDetailActivity) {
                ((FileClassifyDetailActivity) getContext()).refreshOperateView();
            }
        }
    }
}
