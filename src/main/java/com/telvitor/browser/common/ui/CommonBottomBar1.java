package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/** Dialog button bar; subclasses inflate their layout in initIDS and fill arrButton as left, middle, right. */
public class CommonBottomBar1 extends LinearLayout {
    protected Button[] arrButton;

    public CommonBottomBar1(Context context) {
        super(context);
    }

    public CommonBottomBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initIDS() {
    }

    public Button getButtonOK() {
        return arrButton[1];
    }

    public Button getButtonCancel() {
        return arrButton[0];
    }

    public Button getButtonOption() {
        return arrButton[2];
    }
}
