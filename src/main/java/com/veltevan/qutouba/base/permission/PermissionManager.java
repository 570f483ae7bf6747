/*
 * Checks and requests Android runtime permissions through a separate request page whose Intent
 * PermissionIntents builds from a template. Each request method first filters out the permissions
 * already granted. If none remain, it returns true, and the Then variants start the target Intent
 * directly. Otherwise it launches the page and returns false, so false means either that a request
 * was started or that none could be. Activity and Fragment overloads launch for a result with the
 * caller's request code, and a RelayAction carried in the page's Intent starts the target once
 * every permission is granted.
 */
package com.veltevan.qutouba.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Manager for runtime permission checks and requests. */
public final class PermissionManager {

    /**
     * Marks an Intent as a permission-page result; PermissionRequester.onActivityResult ignores
     * results that lack it.
     */
    private static final String PERMISSION_FLAG_KEY = "EXTRA_PERMISSION_FLAG";

    /**
     * Eagerly created singleton with no state of its own; every check goes through the passed
     * Context.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {

    }

    public static final PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null argument gets a fresh Intent, so a flagged Intent is always returned; otherwise the
     * given instance is flagged and returned.
     */
    public static final Intent withPermissionFlag(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(PERMISSION_FLAG_KEY, true);
        return intent;
    }

    public static final boolean hasPermissionFlag(Intent intent) {
        // Below M no request page is involved, so no result counts as flagged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return intent != null && intent.getBooleanExtra(PERMISSION_FLAG_KEY, false);
    }

    /**
     * An empty array yields true, since no entry is denied; {GRANTED, DENIED} stops at the second
     * entry and yields false.
     */
    public static final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Process the results of a permission request. */
    public void onRequestPermissionsResult(String[] permissions,
                                           int[] grantResults) {
        handleResult(permissions, grantResults);
    }

    /** Walk the granted permissions; contacts and fine location are checked without further effect. */
    private static void handleResult(String[] permissions,
                                     int[] grantResults) {
        // grantResults must be at least as long as permissions, and entries at the same index
        // belong together.
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                if (isContactsPermission(permission)) {

                } else if (Manifest.permission.ACCESS_FINE_LOCATION
                        .equals(permission)) {

                }
            }
        }
    }

    private static boolean isContactsPermission(String permission) {
        return Manifest.permission.READ_CONTACTS.equals(permission)
                || Manifest.permission.WRITE_CONTACTS.equals(permission);
    }

    /**
     * Check whether the permission has been granted.
     */
    public boolean isGranted(Context context, String permission) {
        // Below M permissions are granted at install time and checkSelfPermission does not exist,
        // so true is returned without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether a set of permissions has been granted.
     */
    public boolean areGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether the READ_CONTACTS permission has been granted.
     */
    public boolean hasContactsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    /** Open the overlay permission settings unless drawing over other apps is already allowed. */
    public boolean requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only when overlays are not yet allowed does it open this package's settings screen; the
        // user's choice is not seen here, so false means the caller must check again later.
        if (Settings.canDrawOverlays(context)) {
            return true;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        try {
            // Failures to open the settings screen are printed and swallowed; the result is still
            // false.
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermission(Context context, String permission) {
        // true only when already granted; false does not mean denied.
        if (isGranted(context, permission)) {
            return true;
        }
        // Only an Activity context launches the page; any other context returns false with no
        // request made.
        if (!(context instanceof Activity)) {
            return false;
        }
        // Started without a result code, so the outcome reaches no caller of this method.
        context.startActivity(PermissionIntents.createIntent(
                            context, permission));
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermissions(Context context, String[] permissions) {
        // Only missing permissions are requested: for {CAMERA, RECORD_AUDIO} with CAMERA granted,
        // the page asks only for RECORD_AUDIO.
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        context.startActivity(PermissionIntents.createIntent(context,
                permissionsNeedRequest));
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermission(Context context, String permission,
                                     PermissionAction action) {
        if (isGranted(context, permission)) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        // The action must be Parcelable because it travels to the page as an Intent extra and runs
        // there.
        context.startActivity(PermissionIntents.createIntent(context, permission, action));
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermission(Activity activity, int requestCode,
                                     String permission) {
        if (isGranted(activity, permission)) {
            return true;
        }
        // The page's result returns to activity.onActivityResult under requestCode, where
        // PermissionRequester matches it.
        activity.startActivityForResult(PermissionIntents.createIntent(
                activity, permission), requestCode);
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermissions(Activity activity, int requestCode,
                                      String[] permissions) {
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            return true;
        }
        activity.startActivityForResult(PermissionIntents.createIntent(activity,
                permissionsNeedRequest), requestCode);
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermission(
            android.support.v4.app.Fragment fragment, int requestCode,
            String permission) {
        // Checks use the fragment's Context, but launching through the fragment sends the result
        // to the fragment's onActivityResult.
        Context context = fragment.getContext();
        if (isGranted(context, permission)) {
            return true;
        }
        Intent intent = PermissionIntents.createIntent(context, permission);
        fragment.startActivityForResult(intent, requestCode);
        return false;
    }

    /**
     * Request permission authorization.
     *
     * @return permission granted?
     */
    public boolean requestPermissions(
            android.support.v4.app.Fragment fragment, int requestCode,
            String[] permissions) {
        Context context = fragment.getContext();
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            return true;
        }
        Intent intent = PermissionIntents.createIntent(context, permissionsNeedRequest);
        fragment.startActivityForResult(intent, requestCode);
        return false;
    }

    /**
     * Request the authorization of a permission, then launch the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionThen(Context context, Intent intent,
                                         String permission) {
        // The Activity check comes first, so a non-Activity context returns false even when
        // granted, and the target never starts.
        if (!(context instanceof Activity)) {
            return false;
        }
        if (isGranted(context, permission)) {
            context.startActivity(intent);
            return true;
        }
        // Without forwardResult, the page starts the target itself once all permissions are
        // granted, and no result reaches this caller.
        context.startActivity(PermissionIntents.createIntent(context, permission,
                new RelayAction(intent)));
        return false;
    }

    /**
     * Request the authorization of a set of permissions, then launch the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionsThen(Context context, Intent intent,
                                          String[] permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            context.startActivity(intent);
            return true;
        }
        context.startActivity(PermissionIntents.createIntent(context,
                permissionsNeedRequest, new RelayAction(intent)));
        return false;
    }

    /**
     * Request the authorization of a permission, then forward to the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionThen(Activity activity, int requestCode,
                                         Intent intent, String permission) {
        if (isGranted(activity, permission)) {
            // When already granted, the target itself is launched under requestCode, so the caller
            // receives the target's result directly.
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        // forwardResult makes RelayAction add FLAG_ACTIVITY_FORWARD_RESULT, so the target's result
        // later returns to this activity under requestCode instead of to the page.
        activity.startActivityForResult(PermissionIntents.createIntent(activity, permission,
                new RelayAction(intent, true)), requestCode);
        return false;
    }

    /**
     * Request the authorization of a set of permissions, then forward to the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionsThen(Activity activity, int requestCode,
                                          Intent intent, String[] permissions) {
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        activity.startActivityForResult(PermissionIntents.createIntent(activity, permissionsNeedRequest,
                new RelayAction(intent, true)), requestCode);
        return false;
    }

    /**
     * Request the authorization of a permission, then forward to the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionThen(android.support.v4.app.Fragment fragment,
                                         int requestCode,
                                         Intent intent,
                                         String permission) {
        // The hosting Activity is used both for the checks and for building the page Intent.
        Activity activity = fragment.getActivity();
        if (isGranted(activity, permission)) {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        }
        fragment.startActivityForResult(PermissionIntents.createIntent(activity, permission,
                new RelayAction(intent, true)), requestCode);
        return false;
    }

    /**
     * Request the authorization of a set of permissions, then forward to the target Activity after it succeeds.
     *
     * @return permission granted?
     */
    public boolean requestPermissionsThen(
            android.support.v4.app.Fragment fragment, int requestCode,
            Intent intent, String[] permissions) {
        Activity activity = fragment.getActivity();
        List<String> permissionsNeedRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                permissionsNeedRequest.add(permission);
            }
        }
        if (permissionsNeedRequest.isEmpty()) {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        }
        fragment.startActivityForResult(PermissionIntents.createIntent(activity, permissionsNeedRequest,
                new RelayAction(intent, true)), requestCode);
        return false;
    }

    /**
     * Starts the wrapped Intent once all requested permissions are granted.
     */
    public static final class RelayAction implements PermissionAction {

        /**
         * Target to start after the grant; when null, a full grant does nothing.
         */
        private Intent intent;
        private boolean forwardResult;

        public RelayAction(Intent intent) {
            this(intent, false);
        }

        public RelayAction(Intent intent, boolean forwardResult) {
            this.intent = intent;
            this.forwardResult = forwardResult;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, first the Intent and then the
         * flag as an int.
         */
        public RelayAction(Parcel in) {
            intent = in.readParcelable(getClass().getClassLoader());
            forwardResult = in.readInt() != 0;
        }

        @Override
        public void onRequestResult(
                Context context, String[] permissions,
                int[] grantResults) {
            // Acts only when every entry is granted, so an empty result array also counts as
            // granted.
            if (!allGranted(grantResults)) {

            } else {
                if (intent != null) {
                    if (this.forwardResult) {
                        // The flag hands the reply target of the starting activity over to the
                        // target, so the context must be the page activity that was itself started
                        // for a result.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    }
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(intent, flags);
            // The boolean is stored as 1 or 0, and the Parcel constructor reads any non-zero value
            // as true.
            dest.writeInt(this.forwardResult ? 1 : 0);
        }

        /**
         * Parcelable needs this creator to rebuild the action when PermissionIntents.getAction
         * reads the extra.
         */
        public static final Parcelable.Creator<RelayAction> CREATOR = new Parcelable.Creator<RelayAction>() {
            @Override
            public RelayAction createFromParcel(Parcel in) {
                return new RelayAction(in);
            }

            @Override
            public RelayAction[] newArray(int size) {
                return new RelayAction[size];
            }
        };
    }
}
