/*
 * Detects a Xiaomi device with a case-sensitive substring match on Build.MANUFACTURER.
 */
package com.veltevan.qutouba.common.util;

import android.os.Build;

/**
 * 设备工具<br>
 */

public class DeviceUtils {


    public static boolean isXiaomi() {
        return Build.MANUFACTURER.contains("Xiaomi");
    }
}
