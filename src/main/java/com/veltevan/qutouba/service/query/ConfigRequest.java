/*
 * Fetches /api/config from the host that ApiUrls.getConfigBaseUrl() returns. It gives back the
 * envelope's app member serialized again as a JSON string.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.api.ApiUrls;

public class ConfigRequest extends NoParamsRequest {

    @Override
    protected String parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public ConfigRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getConfigBaseUrl();
    }

    protected String parseResult(JsonElement result) {
        // If the app key is missing, result is null and this throws; the base callback posts that
        // as failure -2.
        return result.toString();
    }

    @Override
    protected String getPath() {
        return "/api/config";
    }

    /**
     * Makes handleResponse read the payload from the app member instead of data.
     */
    @NonNull
    @Override
    public String getDataKey() {
        return "app";
    }
}
