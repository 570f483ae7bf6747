package com.veltevan.qutouba.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.veltevan.qutouba.base.permission.PermissionHandlers;
import com.veltevan.qutouba.base.permission.PermissionIntents;
import com.veltevan.qutouba.base.permission.PermissionManager;
import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.qt.content.PermissionRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives PermissionUI through grant, denial and recreation, and checks what the caller receives
 * each time.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUITest {

    private Activity caller;
    private Intent target;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As QtApplication.initSdks sets them up.
        PermissionIntents.setTemplate(new Intent(app, PermissionUI.class));
        PermissionHandlers.setHandler(new PermissionRequestHandler());
        caller = Robolectric.setupActivity(Activity.class);
        // Any intent can be the waiting screen. filterEquals later tells it apart from the
        // settings intent.
        target = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName());
    }

    private PermissionUI requestCamera() {
        // The call returns false because the permission is not held, so the prompt screen is
        // started instead of target.
        assertFalse(PermissionManager.getInstance().requestPermissionThen(caller, target, Manifest.permission.CAMERA));
        Intent prompt = shadowOf(caller).getNextStartedActivity();
        // setup runs onCreate, which asks for the permission. The shadow records that request.
        PermissionUI ui = Robolectric.buildActivity(PermissionUI.class, prompt).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(ui).getLastRequestedPermission().requestedPermissions[0]);
        return ui;
    }

    @Test
    public void grantedPermissionStartsTheWaitingScreen() {
        PermissionUI ui = requestCamera();
        // Both the shadow and the result array say granted, so the outcome holds whichever one
        // PermissionUI reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ui.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        // The result intent carries the flag that the caller can test with hasPermissionFlag.
        assertTrue(PermissionManager.hasPermissionFlag(shadowOf(ui).getResultIntent()));
        assertTrue(started(ui, target));
    }

    @Test
    public void deniedPermissionIsExplainedAndStartsNothing() {
        PermissionUI ui = requestCamera();
        // The permission is never granted in the shadow, so every source agrees on the denial.
        ui.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        // The dialog names the denied permission by its label string.
        assertTrue(message.getText().toString().contains(ui.getString(R.string.permission_camera)));
        // The screen stays open while the explanation shows and finishes only after OK.
        assertFalse(ui.isFinishing());
        dialog.findViewById(R.id.ok).performClick();
        // Lets work posted by the click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + ui.getPackageName()));
        // OK leads to this app's details page in system settings, with a canceled result.
        assertTrue(started(ui, settings));
        // started consumes intents as it scans, so this only sees intents started after the
        // settings one.
        assertFalse(started(ui, target));
    }

    @Test
    public void recreatedWhileTheDenialIsExplainedStillAnswers() {
        assertFalse(PermissionManager.getInstance().requestPermissionThen(caller, target, Manifest.permission.CAMERA));
        ActivityController<PermissionUI> controller =
                Robolectric.buildActivity(PermissionUI.class, shadowOf(caller).getNextStartedActivity()).setup();
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial dialog is still up when the activity is recreated.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate destroys and rebuilds the activity. The new instance must still answer canceled
        // rather than leave the caller waiting.
        PermissionUI ui = controller.recreate().get();
        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
        assertFalse(started(ui, target));
    }

    @Test
    public void grantedPermissionAnswersTheFragmentThatAsked() {
        // The permission is already granted, so the requests below start target directly and
        // return true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final List<Integer> answered = new ArrayList<>();
        Fragment fragment = new Fragment() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                answered.add(requestCode);
            }
        };
        // The fragment is added without a view, under a tag. Idling commits the transaction before
        // the fragment is used.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "asker").commit();
        shadowOf(Looper.getMainLooper()).idle();

        // Request codes 7 and 8 must each come back to the fragment once, in order.
        assertTrue(PermissionManager.getInstance().requestPermissionThen(fragment, 7, target, Manifest.permission.CAMERA));
        answer(host);
        assertTrue(PermissionManager.getInstance().requestPermissionsThen(fragment, 8, target,
                new String[]{Manifest.permission.CAMERA}));
        answer(host);
        assertEquals(Arrays.asList(7, 8), answered);
    }

    /** The screen started for a result answers OK. */
    private void answer(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.filterEquals(target));
        // The result is delivered to the host activity, and the fragment manager routes it to the
        // fragment by request code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /**
     * Consumes started intents up to and including the match. An intent passed over here is gone
     * for later calls.
     */
    private static boolean started(Activity activity, Intent intent) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.filterEquals(intent)) {
                return true;
            }
        }
        return false;
    }
}
