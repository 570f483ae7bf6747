package com.veltevan.qutouba.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.veltevan.qutouba.server.StubServer;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test rule: the backend stand-in on a free localhost port and a fresh ServiceManager pointed at
 * it for each test; and a wait for a LiveData's first value while the main looper runs.
 */
public class Backend extends ExternalResource {

    public final StubServer server = new StubServer();

    @Override
    protected void before() throws Exception {
        ApiUrls.setBaseUrl(server.start());
        // The fresh instance keeps the listener the application set at its start.
        ServiceManager.Listener listener = ServiceManager.getInstance().getListener();
        // Clearing the singleton makes init build a new instance, so no session carries over from
        // an earlier test. Only the listener is restored.
        ServiceManager.instance = null;
        ServiceManager.init();
        ServiceManager.getInstance().setListener(listener);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Signs in by SMS code as the login screen does and returns the saved session.
     */
    public UserSession login(String phone) {
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());
        // Uses await, not ok, so a failed SMS send does not stop the login attempt here.
        await(auth.getAuthRepository().sendSmsCode(phone, "86"));
        UserSession session = await(auth.loginByPhone(new PhoneVerifyParams(phone, server.smsCode(phone)))).getData();
        auth.getAuthRepository().saveSession(session);
        idle();
        return session;
    }

    /**
     * Returns the first value delivered, which is the current value if one is already set. The
     * observer is removed so later values do not accumulate.
     */
    public static <T> T await(LiveData<T> live) {
        final Object[] value = new Object[1];
        final boolean[] arrived = new boolean[1];
        Observer<T> observer = v -> {
            value[0] = v;
            arrived[0] = true;
        };
        live.observeForever(observer);
        // The observer runs on the main looper, which until keeps idling.
        until(() -> arrived[0]);
        live.removeObserver(observer);
        return (T) value[0];
    }

    /** Runs the main looper until the condition holds (answers arrive from the network thread). */
    public static void until(BooleanSupplier condition) {
        // After 10 s of wall clock the test fails with "timed out" instead of hanging. A condition
        // that is already true returns without idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            try {
                // The pause lets the network thread deliver answers between looper passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for a call's answer and checks it succeeded.
     */
    public static <T> T ok(LiveData<Resource<T>> live) {
        Resource<T> resource = await(live);
        // On failure, the message shows the server's code and message.
        assertTrue("code " + resource.getCode() + " " + resource.getMessage(), resource.isSuccess());
        return resource.getData();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
