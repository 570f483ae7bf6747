package com.veltevan.qutouba.qt;

import static com.veltevan.qutouba.qt.circle.Screens.layout;
import static com.veltevan.qutouba.service.Backend.idle;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.SelectCountryActivity;
import com.veltevan.qutouba.qt.activity.WelcomeActivity;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOneLogsIn() {
        String phone = "13900000001";
        backend.login(phone);
        // A user with a nickname goes straight to the main screen after login. The first-login
        // test has none and gets profile setup.
        ok(new AuthViewModel(RuntimeEnvironment.getApplication()).getAuthRepository().updateNick("Old user"));
        restartLoggedOut();

        WelcomeActivity activity = launch();
        activity.findViewById(R.id.login).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        // The number is shown grouped 3-4-4 with spaces.
        assertEquals("139 0000 0001", ((EditText) activity.findViewById(R.id.account)).getText().toString());
        assertEquals("+86", text(activity, R.id.country_selector));
        activity.findViewById(R.id.req_sms_code).performClick();
        // Waits both for the code on the server and for the button's label to change from its idle
        // text.
        until(() -> backend.server.smsCode(phone) != null && !"获取验证码".equals(text(activity, R.id.req_sms_code)));

        ((EditText) activity.findViewById(R.id.sms_code)).setText("000000");
        activity.findViewById(R.id.auth).performClick();
        // A wrong code keeps the screen and shows the retry toast.
        until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.sms_code)).setText(backend.server.smsCode(phone));
        activity.findViewById(R.id.auth).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void firstLoginGoesThroughProfileSetupToTheMainScreen() throws Exception {
        String phone = "13900000002";
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.login).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        activity.findViewById(R.id.req_sms_code).performClick();
        until(() -> backend.server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.sms_code)).setText(backend.server.smsCode(phone));
        activity.findViewById(R.id.auth).performClick();
        until(() -> activity.findViewById(R.id.nick) != null);

        activity.findViewById(R.id.head_icon).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the first bytes of a PNG header. The test then expects the avatar to come back
            // as an http URL.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(ImageItem.MediaItemFactory.newBuilder().setPath(picture.getPath()).build());
        // The picked images come back under "extra_result_items".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
        ((EditText) activity.findViewById(R.id.nick)).setText("New user");
        activity.findViewById(R.id.done).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("New user", ServiceManager.getInstance().getCurrentInfo().nickname);
        assertTrue(ServiceManager.getInstance().getCurrentInfo().avatar.startsWith("http"));
    }

    @Test
    public void thirdPartyLoginAsksForAPhoneAndBindsIt() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.wechat_icon).performClick();
        until(() -> activity.findViewById(R.id.auth) != null);
        // A third-party login makes an account with a generated nickname, then asks for a phone to
        // bind.
        assertTrue(ServiceManager.getInstance().getCurrentInfo().nickname.startsWith("WEIXIN user"));

        String phone = "13900000003";
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        activity.findViewById(R.id.req_sms_code).performClick();
        until(() -> backend.server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.sms_code)).setText(backend.server.smsCode(phone));
        activity.findViewById(R.id.auth).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void splashAdServedOnTheFirstStartShowsOnTheNextAndOpensItsPage() {
        backend.login("13900000004");
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());
        ok(auth.getAuthRepository().updateNick("Ad reader"));
        // the first start opens the main screen and fetches the ad for the next one
        assertEquals(MainActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        // The second start only shows the ad once this first start has fetched it.
        until(auth::hasAdInfo);

        WelcomeActivity activity = launch();
        // The skip button becoming visible means the splash ad is on screen.
        until(() -> activity.findViewById(R.id.jump).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ad_icon).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ApiUrls.getBaseUrl() + "/web/notice/1", started.getStringExtra("url"));
    }

    @Test
    public void privacyConsentRefusedClosesTheAppAndGivenShowsTheLogin() {
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Declining the privacy terms finishes the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(refused.isFinishing());

        WelcomeActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.login));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Once consent is given, a new launch shows no new dialog, so the latest dialog stays the
        // same.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void countryIsPickedBySearchAndTheLetterIndexScrollsToItsSection() {
        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.country_list);
        View index = activity.findViewById(R.id.liv_index);
        layout(activity);

        // The touch is 3.5/27 of the index height down, the middle of the fourth of 27 equal rows,
        // which the test expects to be C.
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, index.getHeight() * 3.5f / 27, 0));
        layout(activity);
        // The list must have scrolled so C's section starts at the top.
        assertEquals(list.getChildAt(CountryCodes.indexByLetter.get("C")).getTop(), list.getScrollY());

        ((EditText) activity.findViewById(R.id.search_src_text)).setText("riben");
        layout(activity);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("81", shadow.getResultIntent().getStringExtra("code"));
    }

    /** A fresh start of the app with the stored session signed out. */
    private static void restartLoggedOut() {
        ServiceManager.getInstance().getAuthRepository().release();
        // Clearing the singleton makes init() build a new manager from the stored session, as a
        // new process would.
        ServiceManager.instance = null;
        ServiceManager.init();
        idle();
    }

    /** Starts the launcher and agrees to the privacy terms. */
    static WelcomeActivity launch() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog shows only until the terms have been accepted once. Its accept button uses the
        // upgrade_btn id.
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.upgrade_btn).performClick();
        }
        idle();
        return activity;
    }

    static Intent nextStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        // Each read consumes the started intent, so the one found is kept in the array for return.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The label itself may have no listener, so the click goes to the nearest ancestor
            // that has one.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (answers arrive from the network thread). */
    private static void until(BooleanSupplier condition) {
        // Gives network answers up to 10 s. The short sleep lets the network thread run between
        // idles.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            SystemClock.sleep(5);
        }
    }
}
