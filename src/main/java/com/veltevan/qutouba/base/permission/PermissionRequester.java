package com.veltevan.qutouba.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Runtime permission application helper that manages the result callback via Activity.onActivityResult. */
public class PermissionRequester {

    private final Activity activity;
    private final Fragment fragment;

    /** Is a request pending (one can be sent at a time)? */
    private boolean pending;

    private int requestCode;

    private static final String REQUEST_CODE_KEY = "KEY_REQUEST_CODE_PERMISSION";

    /** Create a helper that requests permissions from an Activity. */
    public PermissionRequester(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** Create a helper that requests permissions from a Fragment. */
    public PermissionRequester(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Apply for authorization of a permission. */
    public final void request(int requestCode, String permission) {
        if (pending) {
            return;
        }
        boolean preGranted;
        if (activity != null) {
            preGranted = PermissionManager.getInstance().requestPermission(activity, requestCode, permission);
        } else {
            preGranted = PermissionManager.getInstance().requestPermission(fragment, requestCode, permission);
        }
        if (preGranted) {
            onPermissionResult(requestCode, true);
        } else {
            this.pending = true;
            this.requestCode = requestCode;
        }
    }

    /** Apply for authorization of a set of permissions. */
    public final void request(int requestCode, String[] permissions) {
        if (pending) {
            return;
        }
        boolean preGranted;
        if (activity != null) {
            preGranted = PermissionManager.getInstance().requestPermissions(activity, requestCode, permissions);
        } else {
            preGranted = PermissionManager.getInstance().requestPermissions(fragment, requestCode, permissions);
        }
        if (preGranted) {
            onPermissionResult(requestCode, true);
        } else {
            this.pending = true;
            this.requestCode = requestCode;
        }
    }

    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        if (!PermissionManager.hasPermissionFlag(data)) {
            return;
        }
        if (!pending) {

        } else {
            if (this.requestCode == requestCode) {
                this.pending = false;
                this.requestCode = 0;
                onPermissionResult(requestCode, resultCode == Activity.RESULT_OK);
            }
        }
    }

    /** Save or restore the current permission request state. */
    public final void saveOrRestoreState(boolean save, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (save) {
            if (pending) {
                bundle.putInt(REQUEST_CODE_KEY, requestCode);
            }
        } else {
            if (bundle.containsKey(REQUEST_CODE_KEY)) {
                this.pending = true;
                this.requestCode = bundle.getInt(REQUEST_CODE_KEY, 0);
            }
        }
    }

    /**
     * Apply for permission authorization results.
     */
    protected void onPermissionResult(int requestCode, boolean granted) {

    }

}
