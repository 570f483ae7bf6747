package com.veltevan.qutouba.base.permission;

import android.content.Context;
import android.os.Parcelable;

/** An action executed once a permission request has been resolved. */
public interface PermissionAction extends Parcelable {

    void onRequestResult(Context context, String[] permissions, int[] grantResults);
}
