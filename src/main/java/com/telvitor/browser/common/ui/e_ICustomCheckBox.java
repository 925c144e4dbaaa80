/*
 * Extends Checkable with a nested callback that receives a view and its new check state.
 */
package com.telvitor.browser.common.ui;

import android.view.View;
import android.widget.Checkable;

/**
 * 自定义的CheckBox
 */
public interface e_ICustomCheckBox extends Checkable{
    public interface  a_ICustomCheckBox{
        public void setCheckState(View theView, boolean theBoolean);
    }
}
