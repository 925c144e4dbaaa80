package com.telvitor.browser.env;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Process-wide screen values and flags. Sizes start from the system display metrics;
 * WheatBaseActivity refreshes widthPixels/heightPixels on configuration changes.
 */
public class a_AppEnv {
    private static final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    public static int widthPixels = dm.widthPixels;
    public static int heightPixels = dm.heightPixels;
    public static int statusBarHeight = statusBar();
    public static int toolbarHeight = dp(48);
    public static int touchSlop = dp(8);
    /** Minimum horizontal travel that counts as a back/forward swipe. */
    public static int slideThreshold = dp(48);
    /** Width of the screen edge where an edge swipe may start. */
    public static int edgeWidth = dp(24);
    /** The sliding-type tip has been shown: the stored flag, read when the browser starts. */
    public static boolean hasShownSlideGuide;
    public static boolean skipToolbarMargin;
    public static boolean secondaryProgressEnabled;
    public static boolean isFullScreen;
    public static boolean isShowUpdateApkTip;

    private static int dp(float v) {
        return (int) (v * dm.density + 0.5f);
    }

    private static int statusBar() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : dp(24);
    }

    public static String getLanguageStr() {
        return Locale.getDefault().getLanguage();
    }

    public static String getNationStr() {
        return Locale.getDefault().getCountry();
    }

    public static String getRegionStr() {
        return Locale.getDefault().toString();
    }
}
