package com.zn2studio.noblemetalapp;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UmengInitializer {

    public static void init(Context context) {
        // Registers the app as a phone, with no push secret passed.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
