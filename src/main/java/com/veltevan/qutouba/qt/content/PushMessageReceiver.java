package com.veltevan.qutouba.qt.content;

import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.veltevan.qutouba.notification.NotificationCenter;

/**
 * Shows a pushed message as the relay notification, which opens the main screen.
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        // Below Android O nothing is shown; the message itself is never read, only its arrival
        // counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCenter.getInstance().showRelayNotification();
        }
    }
}
