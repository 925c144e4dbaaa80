/*
 * One row of the archive category list. It inflates the shared video/audio row layout, then
 * resizes and repositions the icon before showing a ZipInfo's zip icon, name, size and time. The
 * checkbox appears only while the bean is in edit mode. Its listener stores the user's choice on
 * the bound bean and refreshes a FileClassifyDetailActivity host.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.ZipInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.o_FileUtils;

/**
 * 文件分类的压缩包列表Item
 */
public class ZipFileItem extends RelativeLayout {
    private CommonCheckBox1 checkBox;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView timeView;


    private ZipInfo info;

    public ZipFileItem(Context context) {
        this(context, null);
    }

    public ZipFileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_video_audio_list_item, this);
        setPadding(0, m_DensityUtil.getHeight(getContext(), 8), 0, m_DensityUtil.getHeight(
                getContext(), 8));
        checkBox = (CommonCheckBox1) findViewById(R.id.video_audio_checkbox);
        iconView = (ImageView) findViewById(R.id.video_audio_icon);
        // getDimension returns pixels as a float and the cast truncates, so 40.7 becomes 40. The
        // same value sets both width and height, which makes the icon square.
        int mIwOth = (int) getResources().getDimension(R.dimen.file_list_item_other_iv_width);
        // A new LayoutParams replaces the icon's params from the layout file, so every rule the
        // icon needs has to be added here.
        LayoutParams lp = new LayoutParams(mIwOth, mIwOth);
        int lm = (int) getResources().getDimension(R.dimen.file_list_item_cb_marginLeft);
        lp.setMargins(lm, 0, 0, 0);
        // Ties the icon to the checkbox id from the inflated layout, so that id must stay in the
        // layout.
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.video_audio_checkbox);
        lp.addRule(CENTER_VERTICAL);
        iconView.setLayoutParams(lp);

        titleView = (TextView) findViewById(R.id.video_audio_title);
        sizeView = (TextView) findViewById(R.id.video_audio_size);
        timeView = (TextView) findViewById(R.id.video_audio_download_time);
        setListeners();

    }

    private void setListeners() {
        checkBox.setOnCheckedChangedListener(new CheckChangeListener());
    }




    public void bind(ZipInfo info) {

        this.info = info;
        iconView.setImageResource(R.drawable.file_icon_zip);
        titleView.setText(info.getName());
        sizeView.setText(o_FileUtils.formatFileSize(info.getSize()));
        // The product is taken in long: 1,700,000,000 seconds times 1000L gives 1,700,000,000,000
        // without int overflow.
        timeView.setText(l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByMillis(info.getDate() * 1000L));

        // Outside edit mode the box is hidden and its checked state is left as it was.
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
            // The choice lives on the bean, so bind restores it each time the row is filled again.
            info.isChecked = isChecked;
            if (getContext() instanceof FileClassifyDetailActivity) {
                ((FileClassifyDetailActivity) getContext()).refreshOperateView();
            }
        }
    }

}
