/*
 * Sends /api/thread/{id}/collect through ParamsRequest's deleteForm path with a null parameter
 * map. A response with envelope status 200 yields true.
 */
package com.veltevan.qutouba.service.request.action;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ParamsRequest;

import java.util.Map;

public class CollectThreadRequest extends ParamsRequest {

    private int threadId;

    @Override
    protected Boolean parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public CollectThreadRequest(MediatorLiveData<Resource<Boolean>> liveData, int threadId) {
        super(liveData);
        this.threadId = threadId;
    }

    @Override
    protected String getPath() {
        // With threadId 12 the path is /api/thread/12/collect.
        return String.format("/api/thread/%s/collect", threadId);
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
