/*
 * Final button that sets its text colour list and the d background after the parent constructor
 * runs, with no text shadow.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telvitor.browser.R;

public final class CommonBtnD extends d_CustomBtn {
	public CommonBtnD(Context context) {
		super(context);
		initIDS();
	}

	public CommonBtnD(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIDS();
	}

	private void initIDS() {
		setTextColor(getResources().getColorStateList(R.color.common_btn_d_txt_color));
		setBackgroundResource(R.drawable.common_btn_d);
	}
}
