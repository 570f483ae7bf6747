package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public final class DeviceInfo {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package is not found.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
