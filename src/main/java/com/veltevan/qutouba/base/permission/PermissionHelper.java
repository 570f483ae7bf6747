/*
 * Turns an Android permission name into a user-facing explanation, and opens this app's page in
 * system settings. getPermissionMessage gets its text through getPermissionStringRes, which maps
 * related permissions to one shared string resource, so read and write variants yield the same
 * message.
 */
package com.veltevan.qutouba.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.veltevan.qutouba.base.R;

public final class PermissionHelper {

    public static String getPermissionMessage(Context context, String permission) {
        return context.getString(getPermissionStringRes(permission));
    }

    /**
     * Several case labels fall through to one resource, so READ_CONTACTS, WRITE_CONTACTS and
     * GET_ACCOUNTS all give permission_contact. Any permission not listed gets permission_default,
     * and a null argument throws NullPointerException from the string switch.
     */
    private static int getPermissionStringRes(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_storage;

            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_location;

            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return R.string.permission_phone_state;

            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return R.string.permission_contact;

            case Manifest.permission.READ_SMS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
                return R.string.permission_sms;

            case Manifest.permission.CAMERA:
                return R.string.permission_camera;

            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_audio;

            default:
                return R.string.permission_default;
        }
    }

    public static void openAppSettings(Context context) {
        try {
            // The package: URI built from this app's own package name makes the details screen
            // open for this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
    }
}
