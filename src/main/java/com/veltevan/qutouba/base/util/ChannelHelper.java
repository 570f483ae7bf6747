package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel is the manifest's "CHANNEL" meta-data, or "" when it has none.
 */
public final class ChannelHelper {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and a missing CHANNEL key
            // gives the default "".
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
