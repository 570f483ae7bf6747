/*
 * Builds a parameter map that identifies this device: an optional device id set by the caller,
 * plus a random UUID kept in the "Auth" shared preferences so the same value is reused on later
 * runs. toParams calls ensureUuid itself, so callers need not call it first.
 */
package com.veltevan.qutouba.service.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltevan.qutouba.base.App;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    public final static String UUID_KEY = "--uu_id";

    private String deviceId;
    private String uuid;


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Once this.uuid is set, later calls still read preferences but change nothing. Otherwise a
     * stored UUID is reused, and a new one is generated and saved only when none is stored.
     * apply() writes the value in the background.
     */
    public void ensureUuid() {
        SharedPreferences sp = getPreferences();
        String preId = sp.getString(UUID_KEY, "");

        if (TextUtils.isEmpty(this.uuid)) {
            if (TextUtils.isEmpty(preId)) {
                preId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(UUID_KEY, preId);
                editor.apply();
            }

            this.uuid = preId;
        }
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("Auth", Context.MODE_PRIVATE);
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * device_id is left out when it is null or empty. uuid is always present because ensureUuid
     * runs first.
     */
    public Map toParams() {
        final Map result = new HashMap();
        if (!TextUtils.isEmpty(deviceId)) {
            result.put("device_id", this.deviceId);
        }

        ensureUuid();
        result.put("uuid", uuid);

        return result;
    }

}
