package com.telvitor.browser.utils;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * 在原有颜色的基础上设置它的alpha(透明度)值
	 *
	 * @param color 处理之前的color值
	 * @param alpha 处理之后的alpha(透明度)值，取值0--255
	 */
	public static int setColorAlpha(int color, int alpha) {
	// Accepts alpha in 0–255, despite what the message says. RGB is kept and only alpha changes.
	if (alpha < 0 || alpha > 255) {
		throw new IllegalArgumentException("The alpha should be 0 - 100.");
	}


	return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
