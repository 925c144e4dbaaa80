package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

/**
 * Title bar of the download centre: back, title, the companion-app button
 * (imageview_open_goDownloader, hidden until asked) and the download settings button
 * (imageview_setting).
 */
public class DownloadTitleBar extends CommonTitleBar {
    private final ImageView goDownloadView, settingView;

    public DownloadTitleBar(Context context) {
        this(context, null);
    }

    public DownloadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.download);
        settingView = addButton(context, R.id.imageview_setting, R.drawable.icon_download_setting, 0);
        goDownloadView = addButton(context, R.id.imageview_open_goDownloader, R.drawable.download_start, R.id.imageview_setting);
        goDownloadView.setVisibility(GONE);
    }

    private ImageView addButton(Context context, int id, int icon, int leftOf) {
        ImageView v = new ImageView(context);
        v.setId(id);
        v.setImageResource(icon);
        v.setScaleType(ImageView.ScaleType.CENTER);
        int size = m_DensityUtil.getHeight(context, 48);
        LayoutParams lp = new LayoutParams(size, size);
        if (leftOf == 0) lp.addRule(ALIGN_PARENT_RIGHT);
        else lp.addRule(LEFT_OF, leftOf);
        lp.addRule(CENTER_VERTICAL);
        addView(v, lp);
        return v;
    }

    public void setDownloadImgVisibile(boolean visible) {
        goDownloadView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Both buttons report to one listener, told apart by view id. */
    public void setClickListener(View.OnClickListener l) {
        goDownloadView.setOnClickListener(l);
        settingView.setOnClickListener(l);
    }
}
