package com.telvitor.browser.utils;

import android.content.Context;

public class m_DensityUtil {

    /** Converts dp to whole pixels, rounded. */
    public static int getHeight(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int status_bar_height(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
