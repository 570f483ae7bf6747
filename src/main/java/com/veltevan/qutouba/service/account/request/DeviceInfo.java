/*
 * Holds the client's device and release details and renders them two ways: as a Gson JsonObject
 * through toJson, or as a string map through toMap, which AppUpdateRequest sends as its
 * parameters. Both carry the same six keys. Five come from the fields, and the model is read from
 * Build.MODEL at call time rather than stored. The token has accessors but appears in neither
 * rendering.
 */
package com.veltevan.qutouba.service.account.request;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备配置信息
 */
public class DeviceInfo {
    /**
     * Defaults to 0, as do version and baseSdk, when the no-argument constructor is used and no
     * setter follows.
     */
    private int os;

    /**
     * 发布渠道
     */
    private String channel;

    private int version;

    private int baseSdk;
    private String uid;
    private String token;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getBaseSdk() {
        return baseSdk;
    }

    public void setBaseSdk(int baseSdk) {
        this.baseSdk = baseSdk;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Numbers go in as JSON numbers, and Gson's addProperty writes a null channel or uid as JSON
     * null.
     */
    public JsonElement toJson() {
        JsonObject el = new JsonObject();
        el.addProperty("os", getOs());
        el.addProperty("channel", getChannel());
        el.addProperty("version", getVersion());
        el.addProperty("baseSdk", getBaseSdk());
        el.addProperty("uid", getUid());
        el.addProperty("model", Build.MODEL);
        return el;
    }

    public DeviceInfo() {
    }

    public DeviceInfo(int os, String channel, int version, int baseSdk) {
        this.os = os;
        this.channel = channel;
        this.version = version;
        this.baseSdk = baseSdk;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Numbers become strings by concatenation, so os 2 is stored as "2". A null channel or uid is
     * kept as a null map value.
     */
    public Map toMap() {
        Map<String, String> params = new HashMap<>(6);
        params.put("os", ""+getOs());
        params.put("channel", getChannel());
        params.put("version", ""+getVersion());
        params.put("baseSdk", ""+getBaseSdk());
        params.put("uid", getUid());
        params.put("model", Build.MODEL);
        return params;

    }
}
