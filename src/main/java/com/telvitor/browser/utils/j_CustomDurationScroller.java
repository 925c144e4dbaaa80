/*
 * Stretches or shortens, by a settable factor, the duration of scrolls started with an explicit
 * duration. Fling and other OverScroller behaviour are left unchanged.
 */
package com.telvitor.browser.utils;

import android.content.Context;
import android.widget.OverScroller;

/**
 * ClassName:  j_CustomDurationScroller
 * Description: 按比例缩放滚动时长
 */
public class j_CustomDurationScroller extends OverScroller {
    private double scaleFactor = 1;

    public j_CustomDurationScroller(Context context) {
        super(context);
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A factor of 1 keeps the duration. For example, 250 ms × 0.33 gives 82.5, truncated to
        // 82.
        int mDuration = (int) (duration * scaleFactor);
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

}
