/*
 * Button that sets its text colour list, a text shadow and the b background after the parent
 * constructor runs; CommonBtnE builds on it and swaps only the background.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telvitor.browser.R;

public class CommonBtnB extends d_CustomBtn {
	public CommonBtnB(Context context) {
		super(context);
		initIDS();
	}

	public CommonBtnB(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIDS();
	}

	private void initIDS() {
		setTextColor(getResources().getColorStateList(R.color.common_btn_a_txt_color));
		setShadowLayer(3.0F, 0.0F, 2.0F, 637534208);
		setBackgroundResource(R.drawable.common_btn_b);
	}
}
