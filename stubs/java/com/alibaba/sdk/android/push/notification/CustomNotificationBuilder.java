// Stand-in for Alibaba Cloud push's CustomNotificationBuilder: the custom notification styles, by id; the stand-in receives no pushes to show with them.
package com.alibaba.sdk.android.push.notification;

import android.util.SparseArray;

public class CustomNotificationBuilder {

    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();

    private final SparseArray<BasicCustomPushNotification> notifications = new SparseArray<>();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    public void setCustomNotification(int id, BasicCustomPushNotification notification) {
        notifications.put(id, notification);
    }
}
