/*
 * Sends /api/user/{id}/follower through ParamsRequest's deleteForm path with a null parameter map.
 * A response with envelope status 200 yields true.
 */
package com.veltevan.qutouba.service.request.action;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ParamsRequest;

import java.util.Map;

public class UserFollowerRequest extends ParamsRequest {

    private int userId;

    @Override
    protected Boolean parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public UserFollowerRequest(MediatorLiveData<Resource<Boolean>> liveData, int userId) {
        super(liveData);
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        // With userId 3 the path is /api/user/3/follower.
        return String.format("/api/user/%s/follower", userId);
    }

    /**
     * The data element is ignored. A failure arrives as a non-200 status or HTTP code, never as
     * false.
     */
    protected Boolean parseResult(JsonElement result) {
        return true;
    }

    @Override
    protected Map getParams() {
        return null;
    }
}
