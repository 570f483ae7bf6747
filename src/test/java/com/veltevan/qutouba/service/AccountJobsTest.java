package com.veltevan.qutouba.service;

import static com.veltevan.qutouba.service.Backend.await;
import static com.veltevan.qutouba.service.Backend.idle;
import static com.veltevan.qutouba.service.Backend.ok;
import static com.veltevan.qutouba.service.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.AccountViewModel;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final Backend backend = new Backend();
    private AuthViewModel auth;

    @Before
    public void setUp() {
        auth = new AuthViewModel(RuntimeEnvironment.getApplication());
        // An observer keeps the status LiveData active while the tests read its value.
        auth.getStatusData().observeForever(status -> { });
    }

    @Test
    public void smsLoginSignsInAndAsksANewUserForTheProfile() {
        assertTrue(ok(auth.getAuthRepository().sendSmsCode("13800000001", "86")));
        // A wrong code is expected to fail, so this uses await rather than ok.
        assertFalse(await(auth.loginByPhone(new PhoneVerifyParams("13800000001", "000000"))).isSuccess());

        UserSession session = ok(auth.loginByPhone(new PhoneVerifyParams("13800000001", backend.server.smsCode("13800000001"))));
        auth.getAuthRepository().saveSession(session);
        // Lets the main looper deliver the saved session before the getters are read.
        idle();

        assertEquals(session.userId, auth.getUserId());
        assertEquals(session.token, auth.getAccessToken());
        assertEquals(AuthViewModel.AuthState.STATE_RUNNING, (int) auth.getStatusData().getValue());
    }

    @Test
    public void thirdPartyLoginSignsInWithTheGivenName() {
        UserSession session = ok(auth.loginByThirdParty(2, "wx-open-id", "wx-token", "Weixin User", "http://localhost/a.png"));
        auth.getAuthRepository().saveSession(session);
        idle();

        assertEquals(session.userId, auth.getUserId());
        assertEquals("Weixin User", ok(auth.loadUserInfo(session.userId)).getNickname());
        assertEquals(null, auth.getStatusData().getValue());
    }

    @Test
    public void signingInAgainKeepsOneProfilePoll() {
        final int[] profiles = new int[1];
        // Counts every profile value delivered from the moment of observing.
        ServiceManager.getInstance().getAuthRepository().getProfile().observeForever(info -> profiles[0]++);
        backend.login("13800000003");
        backend.login("13800000003");
        until(() -> profiles[0] == 2);

        profiles[0] = 0;
        // After the reset, one poll interval must yield exactly one profile. A second poll left
        // running by the repeated login would make it 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AccountViewModel.POLL_INTERVAL_MS));
        // Allows up to one second of wall clock for a late extra answer from the network thread
        // before asserting.
        long settled = System.currentTimeMillis() + 1000;
        until(() -> profiles[0] > 1 || System.currentTimeMillis() > settled);
        assertEquals(1, profiles[0]);
    }

    @Test
    public void rejectedTokenReleasesTheSessionAndTellsTheListener() {
        UserSession session = backend.login("13800000002");
        final int[] told = new int[1];
        ServiceManager.getInstance().setListener(new ServiceManager.Listener() {
            @Override
            public void onResult(int result) {
                told[0] = result;
            }

            @Override
            public void onEmpty() {
            }
        });
        // The next call carries this token, and the server answers it with 401.
        session.token = "expired";
        ServiceManager.getInstance().setCurrentInfo(session);

        Resource<List<Comment>> fans = await(auth.loadFollowers(null, 20));
        // The listener call and the session state change happen on the main looper.
        idle();

        assertEquals(401, fans.getCode());
        assertEquals(401, told[0]);
        assertEquals(UserSession.UserState.STATE_STOPPED, ServiceManager.getInstance().getAuthRepository().getSession().getValue().getData().state);
    }
}
