/*
 * Static holder for one crop bitmap shared across screens. Setting a new bitmap drops the old
 * reference without recycling it, and recycleTheBitmap leaves the field pointing at the recycled
 * bitmap.
 */
package com.telvitor.browser.cropedit;

import android.graphics.Bitmap;

public class CropStorageUtil {
	private static Bitmap theBitmap;
	
	public static Bitmap getCropBitmap() {
		return theBitmap;
	}

	public static void setCropBitmap(Bitmap theBitmap) {
		CropStorageUtil.theBitmap = theBitmap;
	}
	
	public static void recycleTheBitmap(){
		if(theBitmap != null && !theBitmap.isRecycled()){
			theBitmap.recycle();
		}
	}
}
