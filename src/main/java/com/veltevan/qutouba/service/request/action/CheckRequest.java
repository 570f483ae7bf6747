package com.veltevan.qutouba.service.request.action;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ParamsRequest;

import java.util.Map;

/**
 * 取消关注标签. Sent as a DELETE of the follow that CatFollowRequest posts; the tag id goes in the
 * path.
 */
public class CheckRequest extends ParamsRequest {

    private int catId;

    public CheckRequest(MediatorLiveData<Resource<Boolean>> liveData, int catId) {
        super(liveData);
        this.catId = catId;
    }

    @Override
    protected String getPath() {
        // The id is formatted in decimal, so catId 12 gives /api/cat/follow?cat=12.
        return String.format("/api/cat/follow?cat=%s", catId);
    }

    @Override
    protected Boolean parseData(JsonElement elem) {
        // The reply body is ignored: any response that reaches parsing counts as true.
        return true;
    }

    @Override
    protected Map getParams() {
        // No body parameters; everything the request carries is in the path.
        return null;
    }
}
