/*
 * Fetches one user's profile by id and converts the response into a UserInfo with
 * JsonUtils.fromJson.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

/**
 * 获取用户详情
 */
public class UserDetailRequest extends NoParamsRequest<UserInfo> {

    private int userId;

    public UserDetailRequest(MediatorLiveData<Resource<UserInfo>> liveData, int userId) {
        super(liveData);
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        // %d formats the id, so 1001 gives /api/user/1001.
        return String.format("/api/user/%d", userId);
    }

    @Override
    protected UserInfo parseData(JsonElement jsonElement) {
        // There is no check that the element is an object; it is handed to JsonUtils as received.
        return JsonUtils.fromJson(jsonElement, UserInfo.class);
    }
}
