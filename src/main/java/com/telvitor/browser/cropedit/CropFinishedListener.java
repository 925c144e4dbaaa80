/*
 * Callback pair that receives the cropped bitmap or a notice of cancel.
 */
package com.telvitor.browser.cropedit;

import android.graphics.Bitmap;

public interface CropFinishedListener {
	public void onCropFinished(Bitmap bitmap);
	public void onCropCancel();
}
