package com.telvitor.browser.interfaces;

import android.graphics.Bitmap;

public interface d_ICaptureScreenCallback {

    /**
     * Nothing here forbids a null bitmap, so implementers should check for it.
     */
    void onCaptured(Bitmap bitmap);

}
