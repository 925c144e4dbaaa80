package com.telvitor.browser.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

/**
 * Screen title bar: back image (common_img_back), title (common_tv_title) and a hidden text
 * button (common_tv_setting). Back finishes the hosting activity until a listener is set.
 */
public class CommonTitleBar extends RelativeLayout {
    private ImageView backView;
    private TextView titleView, settingView;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_title_bar, this);
        setBackgroundResource(R.color.white);
        backView = (ImageView) findViewById(R.id.common_img_back);
        titleView = (TextView) findViewById(R.id.common_tv_title);
        settingView = (TextView) findViewById(R.id.common_tv_setting);
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            titleView.setText(activity.getTitle());
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Centres the title in the bar. */
    public void gotoSetGravity() {
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.addRule(RIGHT_OF, 0);
        lp.addRule(LEFT_OF, 0);
        lp.addRule(CENTER_IN_PARENT);
        titleView.setLayoutParams(lp);
    }

    public void setSettingVisible(boolean visible) {
        settingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSettingTxt(int resId) {
        settingView.setText(resId);
        settingView.setVisibility(VISIBLE);
    }

    public void setOnBackListener(OnClickListener l) {
        backView.setOnClickListener(l);
    }

    public void setOnSettingListener(OnClickListener l) {
        settingView.setOnClickListener(l);
    }

    /** One listener for back and setting; it tells them apart by view id. */
    public void setOnButtonListener(OnClickListener l) {
        setOnBackListener(l);
        setOnSettingListener(l);
    }
}
