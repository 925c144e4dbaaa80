/*
 * Holds static launch-timing fields and an enabled flag; setEnabled only sets the flag and nothing
 * shown here reads or updates the times.
 */
package com.telvitor.browser.downcenter_structure.util;

public class h_LaunchPerformanceUtil {

    private static int launchState = 0;

    public static long coldStartTime = 0L;
    public static long warmStartTime = 0L;
    public static long resumeTime = 0L;
    public static boolean enabled;

    public static void setEnabled(boolean enable){
        enabled = enable;
    }
}
