package com.veltevan.qutouba.base.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

/** Helpers that bundle the permissions and relay action into the Intent of the permission request page. */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionIntents {

    private static final String PERMISSIONS_KEY = "EXTRA_PERMISSIONS";

    private static final String ACTION_KEY = "EXTRA_ACTION";

    private static Intent sTemplate;

    /** Set the Intent used as template for the permission request page. */
    public static void setTemplate(Intent template) {
        sTemplate = template;
    }

    /** Get the permission request list from the Intent carrying the permissions. */
    public static String[] getPermissions(Intent intent) {
        return intent.getStringArrayExtra(PERMISSIONS_KEY);
    }

    /** Obtain the relay action from an Intent carrying permissions. */
    public static PermissionAction getAction(Intent intent) {
        return intent.getParcelableExtra(ACTION_KEY);
    }

    public static final Intent createIntent(Context context,
                                            String permission) {
        return createIntent(context, permission, null);
    }

    public static final Intent createIntent(Context context,
                                            List<String> permissions) {
        return createIntent(context, permissions, null);
    }

    public static final Intent createIntent(Context context,
                                            String permission, PermissionAction action) {
        if (sTemplate == null) {
            return null;
        }
        Intent intent = new Intent(sTemplate);
        intent.putExtra(PERMISSIONS_KEY, new String[]{permission});
        intent.putExtra(ACTION_KEY, action);
        return intent;
    }

    public static final Intent createIntent(Context context,
                                            List<String> permissions, PermissionAction action) {
        if (sTemplate == null) {
            return null;
        }
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);
        Intent intent = new Intent(sTemplate);
        intent.putExtra(PERMISSIONS_KEY, permissionsArray);
        intent.putExtra(ACTION_KEY, action);
        return intent;
    }
}
