/*
 * One row of the "other files" category list. It inflates the shared video/audio row layout into
 * itself and shows an UnknownInfo's fixed icon, name, formatted size and time. A checkbox appears
 * only while the bean is in edit mode. The bean passed to bind is kept. The checkbox listener
 * writes the user's choice back onto that bean, then asks a FileClassifyDetailActivity host to
 * refresh its operation view, so the selection lives on the bean rather than on the view.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.UnknownInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.o_FileUtils;

/**
 * 文件分类的其他文件列表Item
 */
public class UnknownFileItem extends RelativeLayout {
    private CommonCheckBox1 checkBox;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView timeView;


    /**
     * Set by bind. The checkbox listener writes to it, so bind must run before the box can be
     * toggled.
     */
    private UnknownInfo info;

    public UnknownFileItem(Context context) {
        this(context, null);
    }

    public UnknownFileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaches the layout to this view. This must come before the findViewById calls below, or
        // they would find nothing.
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




    public void bind(UnknownInfo info) {

        this.info = info;
        iconView.setImageResource(R.drawable.file_icon_other);
        titleView.setText(info.getName());
        sizeView.setText(o_FileUtils.formatFileSize(info.getSize()));
        // Multiplying by 1000L does the product in long, so a seconds value such as 1,700,000,000
        // becomes 1,700,000,000,000 without int overflow.
        timeView.setText(l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByMillis(info.getDate() * 1000L));

        // Outside edit mode the box is GONE, so it takes no layout space and its checked state is
        // left untouched.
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
            // Updates the bound bean, so the next bind restores this state. A host that is not a
            // FileClassifyDetailActivity gets no refresh.
            info.isChecked = isChecked;
            if (getContext() instanceof FileClassifyDetailActivity) {
                ((FileClassifyDetailActivity) getContext()).refreshOperateView();
            }
        }
    }

}
