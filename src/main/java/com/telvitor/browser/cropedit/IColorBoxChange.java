package com.telvitor.browser.cropedit;

/**
 * Gets callbacks when the user picks a new drawing color or size.
 */
public interface IColorBoxChange {
	public void onColorChange(int color);
	public void onSizeChange(float size);
}
