/*
 * Button keeping CommonBtnB's text colour and shadow, but its own setup runs after CommonBtnB's,
 * so the e background replaces the b one.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telvitor.browser.R;

public final class CommonBtnE extends CommonBtnB {
	public CommonBtnE(Context context) {
		super(context);
		initIDS();
	}

	public CommonBtnE(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIDS();
	}

	private void initIDS() {
		setBackgroundResource(R.drawable.common_btn_e);
	}
}
