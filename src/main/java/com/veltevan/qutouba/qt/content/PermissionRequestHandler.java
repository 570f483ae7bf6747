/*
 * Handles a permission request by explaining it in a confirm dialog and offering to open the app's
 * system settings page.
 */
package com.veltevan.qutouba.qt.content;

import android.content.Context;

import com.veltevan.qutouba.base.permission.PermissionHandlers;
import com.veltevan.qutouba.base.permission.PermissionHelper;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.qt.R;

public class PermissionRequestHandler implements PermissionHandlers.PermissionHandler {

    @Override
    public void handle(final Context context, final String permission, final PermissionHandlers.PermissionCallback callback) {
        final String appName = context.getString(R.string.app_name);
        String permissionName = PermissionHelper.getPermissionMessage(context, permission);

        // The description template takes the app name, then the permission's readable name, then
        // the app name again.
        String content = String.format(
                context.getString(R.string.permission_apply_desc),
                appName,
                permissionName,
                appName);
        String title = context.getString(R.string.permission_apply_title);
        DialogHelper.showConfirm(new DialogHelper.ResultCallback() {

            @Override
            public void onResult(boolean result) {
                // A positive answer only opens settings. The callback below runs either way, so
                // the caller hears about the permission whether or not the user went to settings.
                if (result) {
                    PermissionHelper.openAppSettings(context);
                }
                callback.onPermission(permission);
            }
        }, context, title, content, R.string.permission_apply_goto_app_settings, 0, false);
    }
}
