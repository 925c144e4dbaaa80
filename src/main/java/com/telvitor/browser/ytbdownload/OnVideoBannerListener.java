/*
 * Callback that hands back a banner bitmap once it has loaded.
 */
package com.telvitor.browser.ytbdownload;

import android.graphics.Bitmap;

public interface OnVideoBannerListener {

    void onBannerLoaded(final Bitmap bitmap);

}
