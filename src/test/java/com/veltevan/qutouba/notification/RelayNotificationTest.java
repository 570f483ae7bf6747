package com.veltevan.qutouba.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.veltevan.qutouba.notification.relay.RelayKeys;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * In a sandbox of its own (instrumenting the push SDK's package sets it apart from every other
 * test's), so the application's start here is the first, as in the new process a push starts, and
 * registers the foreground tracker on this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alibaba.sdk.android.push")
public class RelayNotificationTest {

    /** What the push service does with a custom message: a broadcast to the app's receiver. */
    private static void push(Application app) {
        // Addressed to this package only; the main looper is idled so the receiver has run before
        // the caller looks for a notification.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushInTheBackgroundPostsTheNotificationThatOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        ActivityController<WelcomeActivity> open = Robolectric.buildActivity(WelcomeActivity.class).setup();
        push(app);
        // With the welcome screen in the foreground, a push posts no system notification.
        assertNull(shadowOf(manager).getNotification("SYSTEM", NotificationType.SYSTEM.getId()));

        // Stopping the only open screen puts the app in the background. The clock is moved 500 ms
        // on before pushing again, and the test relies on the tracker having seen the stop by
        // then.
        open.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        push(app);

        Notification notification = shadowOf(manager).getNotification("SYSTEM", NotificationType.SYSTEM.getId());
        assertEquals(ChannelType.DEFAULT.getChannelId(), notification.getChannelId());
        // Sending the content intent and idling starts the activity it wraps. That must be the
        // main screen, carrying the relay data.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getParcelableExtra(RelayKeys.DATA_KEY));
    }
}
