/*
 * Sends the push configuration from the ad-package DeviceInfo to /api/alipush/config, using the
 * push base URL in place of the default. On a parsed reply it stores that config's uuid in the
 * session. The reply body is not read, so every parsed reply yields true.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.DeviceInfo;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.data.Resource;

import java.util.Map;

public class PushConfigRequest extends ConditionalBodyRequest {
    private DeviceInfo config;

    public PushConfigRequest(MediatorLiveData<Resource<Boolean>> resource, DeviceInfo config) {
        super(resource);
        this.config = config;
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getPushBaseUrl();
    }

    @Override
    protected String getPath() {
        return "/api/alipush/config";
    }

    @Override
    protected Map getParams() {
        return config.toParams();
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseBoolean(data);
    }

    /**
     * The uuid is saved only here, after a reply reaches parsing, not when the request is built.
     */
    protected Boolean parseBoolean(JsonElement data) {
        session.setUuid(config.getUuid());
        return true;
    }

}
