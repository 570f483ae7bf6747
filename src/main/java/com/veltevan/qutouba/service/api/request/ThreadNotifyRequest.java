/*
 * Sends a notification request for one thread by passing its id as tid, and returns true for any
 * parsed response.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交帖子通知
 */
public class ThreadNotifyRequest extends ConditionalBodyRequest {

    private int threadId;

    public ThreadNotifyRequest(MediatorLiveData<Resource<Boolean>> liveData, int threadId) {
        super(liveData);
        this.threadId = threadId;
    }
    @Override
    protected Map getParams() {
        HashMap params = createParams();
        // Concatenating with "" turns the int into its decimal string, so 15 becomes "15", the
        // same result as String.valueOf.
        params.put("tid", "" + threadId);
        return params;
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        // The response content is not examined.
        return true;
    }

    @Override
    protected String getPath() {
        return "/api/thread/notify";
    }
}
