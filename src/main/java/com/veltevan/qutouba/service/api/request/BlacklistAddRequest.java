/*
 * Asks the server to blacklist one user by id and reports success as a plain Boolean.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加黑名单
 * /api/user/blacklist/item
 */
public class BlacklistAddRequest extends ConditionalBodyRequest {

    private int userId;

    public BlacklistAddRequest(MediatorLiveData<Resource<Boolean>> liveData,
                               int userId) {
        super(liveData);
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/api/user/blacklist/item";
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        // Any response that reaches parsing counts as success; the body content is ignored and
        // true is returned.
        return true;
    }

    @Override
    protected Map getParams() {
        // Builds a fresh map instead of calling createParams(), so the map holds only
        // blacklisted_uid. For example, userId 57 gives {blacklisted_uid: "57"}.
        HashMap params = new HashMap();
        params.put("blacklisted_uid", String.valueOf(userId));
        return params;
    }
}
