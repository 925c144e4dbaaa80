package com.telvitor.browser.downcenter_structure;

import android.os.SystemClock;

import java.util.Random;

/** Shared helpers of the download engine. */
public class s_Helpers {
    public static final Random theNewRandom = new Random(SystemClock.uptimeMillis());
}
