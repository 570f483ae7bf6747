/*
 * Wraps the system NotificationManager, which is fetched once from App.getContext() when the class
 * initialises, so App must have a context first. Posting and cancelling key a notification by its
 * NotificationType tag plus id. A repeated post of one type therefore replaces the earlier one.
 */
package com.veltevan.qutouba.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.veltevan.qutouba.base.App;

public class NotificationHelper {
    private static final NotificationManager notificationManager =
            (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    public static final void notify(@NonNull NotificationType type, @NonNull Notification notification) {
        notificationManager.notify(type.getTag(), type.getId(), notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static final void createChannel(@NonNull NotificationChannel channel) {
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns null for an unknown id, and ChannelManager takes that as the signal to create the
     * channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static final NotificationChannel getChannel(String channelId) {
        return notificationManager.getNotificationChannel(channelId);
    }

    public static void cancel(NotificationType type) {
        notificationManager.cancel(type.getTag(),type.getId());
    }
}
