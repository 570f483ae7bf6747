package com.veltevan.qutouba.qt;

import static com.veltevan.qutouba.service.Backend.await;
import static com.veltevan.qutouba.service.Backend.idle;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.WelcomeActivity;
import com.veltevan.qutouba.qt.pager.MainTabAdapter;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Covers app start with a stored session, and the return to login when the server rejects the
 * token.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void storedSessionOpensTheMainScreenOnTheCircleTab() {
        // The user id is kept to check that the push device id is bound to this user on the
        // server.
        int uid = backend.login("13700000001").userId;
        ok(new AuthViewModel(RuntimeEnvironment.getApplication()).getAuthRepository().updateNick("Stored"));
        // Clearing the instance and calling init again makes ServiceManager read the stored
        // session, as on a cold start.
        ServiceManager.instance = null;
        ServiceManager.init();

        Intent main = LoginJobsTest.nextStarted(LoginJobsTest.launch());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The device id reaches the server asynchronously, so the test waits until the server
        // holds it for this user.
        Backend.until(() -> deviceId.equals(backend.server.deviceId(uid)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.home_view_pager);
        assertEquals(MainTabAdapter.MainTab.CIRCLE.index, pager.getCurrentItem());
        assertTrue(((MainTabAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).isVisible());
    }

    @Test
    public void rejectedTokenBringsTheAppBackToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        backend.login("13700000002");
        // Changing the token makes the server answer 401 to the next call.
        ServiceManager.getInstance().getCurrentInfo().token = "rejected";
        assertEquals(401, await(new AuthViewModel(app).getAuthRepository().updateNick("x")).getCode());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // After the 401 the app starts WelcomeActivity with exactly NEW_TASK | CLEAR_TASK, so no
        // earlier screen stays below it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
