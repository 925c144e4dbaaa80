/*
 * Builds a Notification from a NotificationCompat.Builder, calling build() and falling back to
 * getNotification() when build() is missing at runtime and raises NoSuchMethodError.
 */
package com.telvitor.browser.downcenter_structure.util;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

public class a_ApiCompatibilityUtils {

    public static Notification getNotification(NotificationCompat.Builder builder) {
        Notification notification;
        try {
            notification = builder.build();
        } catch (NoSuchMethodError e) {
            notification = builder.getNotification();
        }
        return notification;
    }
}
