/*
 * Posts the SYSTEM notification that takes the user to the screen whose Intent is held in
 * RelayIntentHolder. Nothing is posted while the app is in the foreground or when the payload is
 * null. Otherwise a PendingIntent is built from a copy of the template, with the payload nested
 * inside a second Intent. The notification is then built on the system channel and posted through
 * NotificationHelper. Because the SYSTEM tag and id are fixed, each new relay notification
 * replaces the previous one.
 */
package com.veltevan.qutouba.notification.relay;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.lifecycle.ForegroundTracker;
import com.veltevan.qutouba.notification.NotificationBuilders;
import com.veltevan.qutouba.notification.NotificationHelper;
import com.veltevan.qutouba.notification.NotificationSettings;
import com.veltevan.qutouba.notification.NotificationType;
import com.veltevan.qutouba.notification.R;

public class RelayNotifier extends RelayIntentHolder {

    public static void cancelSystemNotification() {
        NotificationHelper.cancel(NotificationType.SYSTEM);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showRelayNotification(RelayPayload payload) {
        // Foreground state is checked before the payload, so nothing is posted while
        // ForegroundTracker reports the foreground, whatever the payload is.
        if (ForegroundTracker.isForeground()) {
            return;
        }

        if (payload == null) {
            return;
        }

        showNotification(App.getContext(), payload);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void showNotification(Context context, @Nullable RelayPayload payload) {
        PendingIntent contentIntent = createContentIntent(payload);

        String message = "";

        Notification notification = buildNotification(App.getContext(), message, contentIntent);

        NotificationHelper.notify(NotificationType.SYSTEM, notification);
    }

    /**
     * The payload is wrapped in its own Intent under SUB_DATA_KEY, and that Intent goes under
     * DATA_KEY, so readers must unwrap two levels. The request code is the SYSTEM id and
     * FLAG_UPDATE_CURRENT is set, so a later relay reuses the same PendingIntent with the newest
     * extras.
     */
    private static PendingIntent createContentIntent(@Nullable RelayPayload payload) {
        Intent intent = RelayIntentHolder.copyIntent();

        intent.putExtra(RelayKeys.TYPE_KEY, RelayKeys.RelayDefaults.value);

        Intent dataIntent = new Intent();
        dataIntent.putExtra(RelayKeys.SUB_DATA_KEY, payload);

        intent.putExtra(RelayKeys.DATA_KEY, dataIntent);

        return PendingIntent.getActivity(App.getContext(), NotificationType.SYSTEM.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification buildNotification(Context context, CharSequence message, PendingIntent contentIntent) {

        // Getting the builder can create the low-importance system channel the first time it is
        // needed.
        NotificationCompat.Builder builder = NotificationBuilders.createSystemBuilder();

        builder.setContentIntent(contentIntent);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification fires contentIntent and also removes the notification.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify_msg);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // On Android O and later the channel's importance decides sound and interruption; priority
        // and defaults take effect only on earlier platforms.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Defaults form a bit mask. Vibrate and ring both on gives DEFAULT_VIBRATE |
        // DEFAULT_SOUND, and both off leaves 0, which means no default sound or vibration.
        int defaults = 0;

        if (isVibrateEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }


        if (isRingEnabled()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);


        return builder.build();
    }

    private static boolean isVibrateEnabled() {
        return NotificationSettings.isVibrateEnabled();
    }

    private static boolean isRingEnabled() {
        return NotificationSettings.isRingEnabled();
    }
}
