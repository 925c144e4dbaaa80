package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

/** Edit-mode bottom bar: check-all box and text, delete and complete. */
public class CommonBottomBar3 extends LinearLayout {
    private CommonCheckBox1 checkBox;
    private TextView checkAllBtn, deleteBtn, tvComplete;

    public CommonBottomBar3(Context context) {
        this(context, null);
    }

    public CommonBottomBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.common_bottom_bar3, this);
        setBackgroundResource(R.color.white);
        checkBox = (CommonCheckBox1) findViewById(R.id.cb_check_all);
        checkAllBtn = (TextView) findViewById(R.id.tv_check_all);
        deleteBtn = (TextView) findViewById(R.id.btn_delete);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        // The box runs the same path as the check-all text, whose listener the screen sets.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAllBtn.performClick();
            }
        });
    }

    public TextView getCheckAllBtn() {
        return checkAllBtn;
    }

    public TextView getDeleteBtn() {
        return deleteBtn;
    }

    public TextView getTvComplete() {
        return tvComplete;
    }

    public void setCheckAll(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setDeleteBtnEnabled(boolean enabled) {
        deleteBtn.setEnabled(enabled);
    }
}
