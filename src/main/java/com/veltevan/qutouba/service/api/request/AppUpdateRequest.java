/*
 * Asks for the latest app update by sending the device details from DeviceInfo.toMap to a fixed
 * path. The returned JSON is turned into an UpdateInfo with JsonUtils, matching the
 * Resource<UpdateInfo> passed in. getPath, getParams and parseData are the overrides this request
 * fills in for its ConditionalBodyRequest base.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Map;

public class AppUpdateRequest extends ConditionalBodyRequest {
    private DeviceInfo params;

    public AppUpdateRequest(MediatorLiveData<Resource<UpdateInfo>> resource, DeviceInfo params) {
        super(resource);
        this.params = params;
    }

    @Override
    protected String getPath() {
        return "/app/update/getlatest";
    }

    @Override
    protected Map getParams() {
        // params must be non-null, since toMap is called on it directly.
        return params.toMap();
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseUpdateInfo(data);
    }

    protected UpdateInfo parseUpdateInfo(JsonElement data) {
        return JsonUtils.fromJson(data, UpdateInfo.class);
    }
}
