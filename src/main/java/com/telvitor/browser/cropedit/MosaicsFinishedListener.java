/*
 * Callback pair that receives the mosaic result bitmap or a cancel notice.
 */
package com.telvitor.browser.cropedit;

import android.graphics.Bitmap;

public interface MosaicsFinishedListener {
	public void onMosaicsFinished(Bitmap mosaicsBitmap);
	public void onMosaicsCancel();
}
