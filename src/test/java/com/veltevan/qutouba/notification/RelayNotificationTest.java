package com.veltevan.qutouba.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.veltevan.qutouba.base.BaseApplication;
import com.veltevan.qutouba.base.lifecycle.ForegroundTracker;
import com.veltevan.qutouba.notification.relay.RelayIntentHolder;
import com.veltevan.qutouba.notification.relay.RelayKeys;
import com.veltevan.qutouba.qt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RelayNotificationTest {

    @Test
    public void pushRelayedInTheBackgroundOpensTheScreenFromItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // What the start sets up: the screen a push opens (as MainActivity sets it), and the
        // foreground tracking (as QtApplication registers it).
        Intent screen = new Intent(app, MainActivity.class);
        RelayIntentHolder.setIntent(screen);
        ForegroundTracker.unregister(app);
        ForegroundTracker.register(app);

        ActivityController<Activity> open = Robolectric.buildActivity(Activity.class).setup();
        NotificationCenter.getInstance().showRelayNotification();
        assertNull(shadowOf(manager).getNotification("SYSTEM", NotificationType.SYSTEM.getId()));

        open.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NotificationCenter.getInstance().showRelayNotification();

        Notification notification = shadowOf(manager).getNotification("SYSTEM", NotificationType.SYSTEM.getId());
        assertEquals(ChannelType.DEFAULT.getChannelId(), notification.getChannelId());
        assertEquals(ChannelType.DEFAULT.getDescription(),
                manager.getNotificationChannel(notification.getChannelId()).getName());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getComponent(), opened.getComponent());
        assertNotNull(opened.getParcelableExtra(RelayKeys.DATA_KEY));
    }
}
