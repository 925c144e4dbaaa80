/*
 * Three-button bottom bar that restyles its buttons from their visibility. Visible buttons get
 * left, middle or right shaped backgrounds, and dividers show only between visible neighbours. The
 * restyle runs on each drawable state change and before each child is drawn, so hiding a button
 * needs no extra call.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvitor.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomBar2 extends CommonBottomBar1 {

	/**
	 * Row holding the buttons; the view right after each button is treated as its divider.
	 */
	private LinearLayout theLinearLayout;

	public CommonBottomBar2(Context context) {
		super(context);
		initIDS();
	}

	public CommonBottomBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIDS();
	}

	/**
	 * Replaces the parent's button array with this layout's three buttons, in left-to-right order,
	 * which the restyle relies on.
	 */
	@Override
	protected void initIDS() {
		inflate(getContext(), R.layout.common_bottom_btns_bar2, this);
		theLinearLayout = (LinearLayout) findViewById(R.id.common_ll_btns);
		arrButton = new Button[3];
		arrButton[0] = (Button) findViewById(R.id.common_btn_left);
		arrButton[1] = (Button) findViewById(R.id.common_btn_middle);
		arrButton[2] = (Button) findViewById(R.id.common_btn_right);
	}

	private void refreshButtonBackgrounds() {
		if (arrButton != null) {
			List<View> listExist = new ArrayList<View>();
			for (View v : arrButton) {
				// Every divider is hidden first, so only those after non-last visible buttons get
				// shown again below.
				View divider = theLinearLayout.getChildAt(theLinearLayout.indexOfChild(v) + 1);
				if (null != divider) {
					divider.setVisibility(View.GONE);
				}
				if (v.getVisibility() == View.VISIBLE) {
					listExist.add(v);
				}

			}

			// A lone visible button gets the full container background and no divider; with none
			// visible, nothing is restyled.
			if (listExist.size() == 1) {
				((Button) listExist.get(0)).setBackgroundResource(R.drawable.common_bar_btn_container);
			} else {
				// Example: left and right visible, middle gone, gives left the lb background with
				// its divider shown, and right the rb background.
				for (int i = 0; i < listExist.size(); i++) {
					Button btn = (Button) listExist.get(i);
					if (i == listExist.size() - 1) {
						btn.setBackgroundResource(R.drawable.common_bar_btn_rb);
						btn.setTextColor(this.getResources().getColor(R.color.gray));
					} else {
						if (i == 0) {
							btn.setBackgroundResource(R.drawable.common_bar_btn_lb);
							btn.setTextColor(this.getResources().getColor(R.color.gray));
						} else {
							btn.setBackgroundResource(R.drawable.common_bar_btn_mb);
							btn.setTextColor(this.getResources().getColor(R.color.gray));
						}
						View divider = theLinearLayout.getChildAt(theLinearLayout.indexOfChild(btn) + 1);
						if (null != divider) {
							divider.setVisibility(View.VISIBLE);
						}

					}
				}
			}
			findViewById(R.id.common_ll_top_line).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
			findViewById(R.id.common_ll_mid_line1).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
			findViewById(R.id.common_ll_mid_line2).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));

		}
	}

	@Override
	protected void drawableStateChanged() {
		refreshButtonBackgrounds();
		super.drawableStateChanged();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		refreshButtonBackgrounds();
		return super.drawChild(canvas, child, drawingTime);
	}

}
