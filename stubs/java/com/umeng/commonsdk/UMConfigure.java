// Stand-in for Umeng's UMConfigure: starts the Umeng SDK; the stand-in sends no statistics, so there is nothing to start.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
