/*
 * Follows a user by id through the follower path. getParams returns null, and true is reported for
 * any parsed response.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.Map;

/**
 * 关注个人
 * /api/user/:id/follower
 */
public class UserFollowRequest extends ConditionalBodyRequest {

    private int userId;
    public UserFollowRequest(MediatorLiveData<Resource<Boolean>> liveData, int userId) {
        super(liveData);
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        // %s on an int gives its decimal form, so userId 88 becomes /api/user/88/follower.
        return String.format("/api/user/%s/follower", userId);
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        return true;
    }

    @Override
    protected Map getParams() {
        return null;
    }
}
