/*
 * Reports a share event to /api/shared with no parameters or fields, and returns true for any
 * parsed response.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.data.Resource;

/**
 * 上报分享
 */
public class SharedRequest extends NoParamsRequest<Boolean> {

    public SharedRequest(MediatorLiveData<Resource<Boolean>> liveData) {
        super(liveData);
    }

    @Override
    protected String getPath() {
        return "/api/shared";
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        // The response body is not inspected.
        return true;
    }
}
