package com.veltevan.qutouba.qt;

import static com.veltevan.qutouba.service.Backend.idle;
import static com.veltevan.qutouba.service.Backend.ok;
import static com.veltevan.qutouba.service.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.qutouba.common.storage.StoragePaths;
import com.veltevan.qutouba.qt.activity.AboutActivity;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FeedbackActivity;
import com.veltevan.qutouba.qt.activity.GradeDetailActivity;
import com.veltevan.qutouba.qt.activity.GrowthValueActivity;
import com.veltevan.qutouba.qt.activity.InviteFriendActivity;
import com.veltevan.qutouba.qt.activity.PlatformQueryActivity;
import com.veltevan.qutouba.qt.activity.PostFeedActivity;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;
import com.veltevan.qutouba.qt.activity.SettingsActivity;
import com.veltevan.qutouba.qt.activity.TitleApplyActivity;
import com.veltevan.qutouba.qt.activity.WelcomeActivity;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.SettingKeys;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.BuyPointViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.BaseWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Answers the app's requests. Tests log in through it and read SMS codes from backend.server.
     */
    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buyPointsFromTheAppShowsBalanceAndPackagesAndAPurchaseCreditsNothing() {
        backend.login("13800001401");
        BuyPointActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Started from an Application context, so the intent must carry FLAG_ACTIVITY_NEW_TASK;
        // Android refuses an activity start from outside an activity without it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity activity = Robolectric.buildActivity(BuyPointActivity.class, intent).setup().get();
        TextView balance = activity.findViewById(R.id.point_balance);
        // The balance arrives from the network thread, so the looper is run until it shows.
        until(() -> "100".equals(balance.getText().toString()));

        LinearLayout packages = activity.findViewById(R.id.package_list);
        assertEquals(4, packages.getChildCount());
        // Picks the second of the four packages.
        packages.getChildAt(1).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        // A purchase only ends at the pending-payment toast. The balance stays 100 on the server
        // and on screen.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("待支付"));
        assertEquals(100, (int) ok(new BuyPointViewModel(app).loadPointBalance()));
        assertEquals("100", balance.getText().toString());
    }

    @Test
    public void growthShowsLevelAndTasksAndMarksThePostAndShareTasksDone() {
        int uid = backend.login("13800001405").userId;
        FeedViewModel feeds = new FeedViewModel(app);
        // Two posts must lead to a growth value of 20 and level 1.
        for (int i = 0; i < 2; i++) {
            Criteria criteria = new Criteria();
            criteria.setContent("第" + i + "帖");
            ok(feeds.createFeed(criteria));
        }
        // The profile is polled every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity activity = Robolectric.buildActivity(GrowthValueActivity.class).setup().get();
        TextView growth = activity.findViewById(R.id.cur_growth_value);
        until(() -> "当前成长值：20".equals(growth.getText().toString()));

        assertEquals("Lv 1", ((TextView) activity.findViewById(R.id.cur_grade_value)).getText().toString());
        assertTrue(activity.findViewById(R.id.value_1).isSelected() && !activity.findViewById(R.id.value_2).isSelected());
        // Logging in has already done the login task, so it cannot be tapped.
        assertFalse(activity.findViewById(R.id.login_task).isEnabled());
        TextView note = activity.findViewById(R.id.task_note);
        assertTrue(note.isEnabled());
        note.performClick();
        ShadowActivity.IntentForResult post = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PostFeedActivity.class.getName(), post.intent.getComponent().getClassName());
        // The note task is marked done as soon as the post screen returns RESULT_OK, with no wait
        // for the server.
        shadowOf(activity).receiveResult(post.intent, Activity.RESULT_OK, null);
        assertEquals("已完成", note.getText().toString());
        TextView share = activity.findViewById(R.id.task_share);
        assertTrue(share.isEnabled());

        share.performClick();
        // Share shows done at once. The server's shared count reaching 1 proves it was also
        // reported.
        assertEquals("已完成", share.getText().toString());
        until(() -> ok(new AuthViewModel(app).loadUserInfo(uid)).getShared() == 1);

        activity.findViewById(R.id.know_grade).performClick();
        assertEquals(GradeDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteCardIsSharedAsAnImage() {
        int uid = backend.login("13800001404").userId;
        Activity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // Gives the views a real size before the card is shared as an image.
        layout(activity);

        activity.findViewById(R.id.invite_now).performClick();

        until(() -> ok(new AuthViewModel(app).loadUserInfo(uid)).getShared() == 1);
    }

    @Test
    public void titleApplyPostRuleAndPlatformQueryShowTheirPagesAndReachCustomerService() throws Exception {
        // Customer service is reached through a market: link. A store activity is registered so
        // that intent resolves.
        ComponentName store = new ComponentName("market", "Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, intentFilter(Intent.ACTION_VIEW, "market"));

        Activity titleApply = Robolectric.buildActivity(TitleApplyActivity.class).setup().get();
        idle();
        BaseWebView page = titleApply.findViewById(R.id.web_view);
        assertEquals(ApiUrls.getTitleApplyUrl(), shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("QT");
        // The bridge's class is not referenced here, so postMessage is found by reflection.
        // setAccessible lets the call through even if that class is not public.
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "{\"action\":\"lianxikefu\"}");
        idle();
        confirmAndExpectStore(titleApply);

        Activity postRule = Robolectric.buildActivity(PostRuleActivity.class).setup().get();
        idle();
        assertEquals(ApiUrls.getPostRuleUrl(), shadowOf((BaseWebView) postRule.findViewById(R.id.web_view)).getLastLoadedUrl());
        postRule.findViewById(R.id.compat_toolbar_right).performClick();
        idle();
        confirmAndExpectStore(postRule);

        PlatformQueryActivity.launch(titleApply);
        // Built from the intent launch() started, so the screen gets the same extras it would in
        // the app.
        Activity platformQuery = Robolectric.buildActivity(PlatformQueryActivity.class,
                shadowOf(titleApply).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(ApiUrls.getPlatformQueryUrl(), shadowOf((BaseWebView) platformQuery.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsSwitchesPersistPhoneIsBoundAndLogOutReturnsToLogin() {
        backend.login("13800001402");
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton ring = activity.findViewById(R.id.ring_switch);
        CompoundButton vibrate = activity.findViewById(R.id.vibrate_switch);
        // Both switches start on.
        assertTrue(ring.isChecked() && vibrate.isChecked());

        ring.performClick();

        // The switches are saved in the "Setting" preferences, and a new settings screen reads
        // them back.
        assertFalse(app.getSharedPreferences("Setting", 0).getBoolean(SettingKeys.RING_KEY, true));
        assertTrue(app.getSharedPreferences("Setting", 0).getBoolean(SettingKeys.VIBRATE_KEY, true));
        assertFalse(((CompoundButton) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.ring_switch)).isChecked());

        activity.findViewById(R.id.bind_phone).performClick();
        idle();
        String phone = "13800001406";
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        activity.findViewById(R.id.req_sms_code).performClick();
        until(() -> backend.server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.sms_code)).setText(backend.server.smsCode(phone));
        activity.findViewById(R.id.auth).performClick();
        // Binding is done once the phone field has left the screen.
        until(() -> activity.findViewById(R.id.account) == null);

        activity.findViewById(R.id.logout).performClick();
        idle();
        assertTrue(TextUtils.isEmpty(UserSession.load().token));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndIntroduction() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();

        assertEquals("版本 " + BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(ApiUrls.getIntroUrl(), shadowOf((BaseWebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void feedbackCountsAndIsSubmittedOnlyWhenNotBlank() {
        backend.login("13800001403");
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.edit_content);
        TextView submit = activity.findViewById(R.id.compat_toolbar_right);
        assertFalse(submit.isEnabled());

        content.setText("   ");
        // The counter counts blanks, but a blank-only text still cannot be submitted.
        assertEquals("3/200", ((TextView) activity.findViewById(R.id.txt_length)).getText().toString());
        assertFalse(submit.isEnabled());

        content.setText("行情刷新太慢");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The screen closes once the server has taken the feedback.
        until(activity::isFinishing);
        assertEquals("反馈成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeOfferedIsDownloadedWithProgressAndHandedToTheInstaller() {
        // Same value as the app's own signature below, so the package passes the signature check.
        // The next test uses a different one.
        File apk = packageSignedWith("30820122");
        acceptUpgrade();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> progress = new TreeSet<>();
        Intent installer = null;
        // The main looper is run one task at a time so each progress update is seen before the
        // next replaces the notification.
        long deadline = System.currentTimeMillis() + 10000;
        while (installer == null) {
            assertTrue("not installed in time", System.currentTimeMillis() < deadline);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The download notification is posted under id 0x100.
            Notification shown = shadowOf(notifications).getNotification(0x100);
            if (shown != null) {
                progress.add(shown.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            installer = shadowOf(app).getNextStartedActivity();
        }

        // At least three distinct progress values must have been shown, ending at 100.
        assertTrue(progress.toString(), progress.size() >= 3 && progress.contains(100));
        assertEquals(65536, apk.length());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Handed to the installer as a content: URI through the app's provider, not a file path.
        // Android 7 and later reject file: URIs passed to other apps.
        assertEquals("content://" + app.getPackageName() + ".provider/apk/423.apk", installer.getData().toString());
        // The progress notification is removed once the download is handed over.
        assertNull(shadowOf(notifications).getNotification(0x100));
    }

    @Test
    public void upgradePackageSignedByAnotherKeyIsDeletedAndNotInstalled() {
        File apk = packageSignedWith("30820133");
        acceptUpgrade();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A package signed by another key ends with the failure text in the notification. The file
        // is deleted, and no installer is started.
        until(() -> shadowOf(notifications).getNotification(0x100) != null
                && "下载失败".equals(shadowOf(notifications).getNotification(0x100).extras.getString(Notification.EXTRA_TEXT)));
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upgradeWithoutWritableStorageSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // StoragePaths reads the storage state when it is initialised, so it is initialised again
        // after the state is set.
        StoragePaths.init(app, "");
        acceptUpgrade();

        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storageMountedAndRemovedWhileRunningIsFollowed() {
        Uri volume = Uri.fromFile(Environment.getExternalStorageDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No init here: StoragePaths must follow the mount and removal broadcasts alone.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, volume));
        idle();
        assertNotNull(StoragePaths.ApkDir.getPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, volume));
        idle();
        acceptUpgrade();
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNewerVersionSaysSo() {
        // Installed version set to 423, the version offered, so there is nothing newer and no
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 423;
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.check_update).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpgradeWithoutDescriptionShowsTheDefaultMessageAndStaysOnBack() {
        backend.server.setUpdate("description", null);
        // With 399 installed the offer is newer. The test expects it forced: no cancel button, and
        // back leaves the dialog open.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 399;
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.check_update).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.upgrade_tips_message),
                ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /**
     * The app signed with one key, and the update package as the device would read it, signed with
     * apkKey; returns where the package is saved.
     */
    private File packageSignedWith(String apkKey) {
        // Storage must be mounted and StoragePaths initialised before ApkDir has a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.init(app, "");
        String packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName).signatures = new Signature[]{new Signature("30820122")};
        File apk = new File(StoragePaths.ApkDir.getPath(), "423.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{new Signature(apkKey)};
        // Registered for the download path, so the package manager reports apkKey's signature when
        // the saved file is inspected.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        return apk;
    }

    private void acceptUpgrade() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.check_update).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting the offer starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_btn).performClick();
    }

    private void confirmAndExpectStore(Activity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
    }

    private static IntentFilter intentFilter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // An implicit intent passed to startActivity only resolves to filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080 x 1920, so views have real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
