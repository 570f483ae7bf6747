/*
 * Creates NotificationCompat builders bound to a channel. Each public factory picks a ChannelType,
 * and createBuilder gets the id from ChannelManager.ensureChannel. Calling a factory can therefore
 * register the channel as a side effect, and the builder gets a null id when channels are
 * unsupported.
 */
package com.veltevan.qutouba.notification;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.veltevan.qutouba.base.App;

public class NotificationBuilders {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationCompat.Builder createMessageBuilder() {
        return createBuilder(ChannelType.MESSAGE);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationCompat.Builder createSystemBuilder() {
        return createBuilder(ChannelType.DEFAULT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationCompat.Builder createBuilder(ChannelType channelType) {
        return new NotificationCompat.Builder(App.getContext(), channelIdOf(channelType));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String channelIdOf(ChannelType channelType) {
        return ChannelManager.ensureChannel(channelType);
    }
}
