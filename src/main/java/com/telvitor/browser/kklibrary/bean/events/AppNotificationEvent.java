/*
 * Carries an integer notification type, such as REFRESH_HOME_AD, fixed at construction and exposed
 * read-only.
 */
package com.telvitor.browser.kklibrary.bean.events;

/**
 * 通知栏消息
 */

public class AppNotificationEvent {

    private int NotificationEventType;
    public static final int REFRESH_HOME_AD = 1;


    public AppNotificationEvent(int type) {
        NotificationEventType = type;
    }

    public int getNotificationEventType() {
        return NotificationEventType;
    }
}
