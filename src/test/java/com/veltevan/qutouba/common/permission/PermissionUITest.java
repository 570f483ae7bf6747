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
import org.robolectric.shadows.ShadowDialog;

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
        target = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName());
    }

    private PermissionUI requestCamera() {
        assertFalse(PermissionManager.getInstance().requestPermissionThen(caller, target, Manifest.permission.CAMERA));
        Intent prompt = shadowOf(caller).getNextStartedActivity();
        PermissionUI ui = Robolectric.buildActivity(PermissionUI.class, prompt).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(ui).getLastRequestedPermission().requestedPermissions[0]);
        return ui;
    }

    @Test
    public void grantedPermissionStartsTheWaitingScreen() {
        PermissionUI ui = requestCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ui.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertTrue(PermissionManager.hasPermissionFlag(shadowOf(ui).getResultIntent()));
        assertTrue(started(ui, target));
    }

    @Test
    public void deniedPermissionIsExplainedAndStartsNothing() {
        PermissionUI ui = requestCamera();
        ui.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        assertTrue(message.getText().toString().contains(ui.getString(R.string.permission_camera)));
        assertFalse(ui.isFinishing());
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + ui.getPackageName()));
        assertTrue(started(ui, settings));
        assertFalse(started(ui, target));
    }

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
