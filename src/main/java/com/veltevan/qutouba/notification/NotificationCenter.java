/*
 * Holds a singleton whose constructor cancels any posted SYSTEM notification, and forwards relay
 * requests to RelayNotifier. init always replaces the instance and repeats that cancellation,
 * while getInstance creates one only when none exists.
 */
package com.veltevan.qutouba.notification;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.veltevan.qutouba.notification.relay.RelayNotifier;
import com.veltevan.qutouba.notification.relay.RelayPayload;

public class NotificationCenter {
    public static NotificationCenter instance;

    public static NotificationCenter getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public static void init() {
        instance = new NotificationCenter();
    }

    private NotificationCenter() {
        RelayNotifier.cancelSystemNotification();
    }

    /**
     * A fresh, non-null payload is passed, so the foreground check in RelayNotifier is the only
     * thing that can stop the post.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showRelayNotification() {
        RelayNotifier.showRelayNotification(new RelayPayload());
    }


}
