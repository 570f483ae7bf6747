package com.veltevan.qutouba.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.veltevan.qutouba.base.permission.PermissionHandlers;
import com.veltevan.qutouba.base.permission.PermissionIntents;
import com.veltevan.qutouba.base.permission.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUITest {

    private Activity caller;
    private Intent target;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionIntents.setTemplate(new Intent(app, PermissionUI.class));
        PermissionHandlers.setHandler(null);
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
    public void deniedPermissionStartsNothing() {
        PermissionUI ui = requestCamera();
        ui.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ui.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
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
