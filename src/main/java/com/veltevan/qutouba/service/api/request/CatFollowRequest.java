/*
 * Follows a tag (cat) by id, sending the id as the cat parameter, and reports true for any parsed
 * response.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注标签
 */
public class CatFollowRequest extends ConditionalBodyRequest {

    /**
     * Tag id, sent as the cat parameter.
     */
    private int catId;

    public CatFollowRequest(MediatorLiveData<Resource<Boolean>> liveData, int catId) {
        super(liveData);
        this.catId = catId;
    }

    @Override
    protected String getPath() {
        return "/api/cat/follow";
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        return true;
    }

    @Override
    protected Map getParams() {
        // Starts from createParams() and adds cat as a decimal string. For example, catId 12
        // becomes "12".
        HashMap params = createParams();
        params.put("cat", String.valueOf(catId));
        return params;
    }
}
