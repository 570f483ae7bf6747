// Stand-in for Alibaba Cloud push's PushServiceFactory: a push service whose register always succeeds and whose device id is a UUID kept for this install; no network.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static CloudPushService service;

    public static void init(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE);
        service = new CloudPushService() {
            @Override
            public void register(Context context, CommonCallback callback) {
                // Answers at once and never fails, unlike the SDK, whose register answers later
                // and can fail.
                callback.onSuccess(getDeviceId());
            }

            @Override
            public String getDeviceId() {
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).apply();
                }
                return id;
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
