/*
 * Keys passed to clearNotifications, one for feed notifications and one for system notices.
 */
package com.veltevan.qutouba.qt.fragment.notification;

public interface NotificationTimeKeys {

    String FEED_TIME_KEY = "notification_time";
    String SYS_TIME_KEY = "notice_time";
}
