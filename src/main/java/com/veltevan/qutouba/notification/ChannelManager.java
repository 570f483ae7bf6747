/*
 * Registers the app's notification channels on first use and returns the channel id that a builder
 * needs. ensureChannel first checks that both the running platform and the app's target SDK are at
 * least O, and returns null otherwise. When both are new enough, resolveChannelId asks
 * NotificationHelper whether the channel exists and creates it only if it is missing. The
 * importance of a new channel depends on its ChannelType.
 */
package com.veltevan.qutouba.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.util.Logger;

public class ChannelManager {
    private static final String TAG = "NotificationChannel";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String ensureChannel(ChannelType channelType) {
        if (isChannelSupported(App.getContext())) {
            return resolveChannelId(channelType);
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String resolveChannelId(ChannelType channelType) {
        NotificationChannel channel = NotificationHelper.getChannel(channelType.getChannelId());
        // An existing channel is returned as it is, so its importance is not changed later when
        // the ring or vibrate settings change.
        if (channel != null) {
            return channelType.getChannelId();
        } else {
            // The id is returned after the switch whether or not a case matched, so callers get
            // the same id for new and existing channels.
            switch (channelType) {
                case MESSAGE:
                    createMessageChannel(channelType);
                    break;
                case DEFAULT:
                    createDefaultChannel(channelType);
                    break;
            }
        }

        return channelType.getChannelId();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createMessageChannel(ChannelType channelType) {
        NotificationChannel channel = new NotificationChannel(channelType.getChannelId(),
                channelType.getDescription(), channelImportance());

        NotificationHelper.createChannel(channel);
    }

    /**
     * Both settings are always read, because | does not short-circuit. The result is default
     * importance when either switch is on and low importance only when both are off. For example,
     * ring off and vibrate on gives IMPORTANCE_DEFAULT.
     */
    private static int channelImportance() {
        return NotificationSettings.isRingEnabled() | NotificationSettings.isVibrateEnabled() ?
                NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
    }

    /**
     * The system channel is always created with low importance, whatever the ring and vibrate
     * settings are.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createDefaultChannel(ChannelType channelType) {
        NotificationChannel channel = new NotificationChannel(channelType.getChannelId(),
                channelType.getDescription(), NotificationManager.IMPORTANCE_LOW);

        NotificationHelper.createChannel(channel);
    }

    /**
     * Both the device platform and the app's targetSdkVersion must be O or higher. An app that
     * targets below O reports false even on a newer device, so no channel is made or used for it.
     */
    public static boolean isChannelSupported(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        int target = context.getApplicationInfo().targetSdkVersion;
        Logger.debug(TAG, "A8 enabled platform " + sdkVersion + " target " + target);
        boolean newVersion = sdkVersion >= Build.VERSION_CODES.O;
        boolean newTarget = target >= Build.VERSION_CODES.O;

        return newVersion && newTarget;
    }
}
