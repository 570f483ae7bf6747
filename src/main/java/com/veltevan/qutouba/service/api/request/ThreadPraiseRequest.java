/*
 * Likes a thread by id. The id is only in the path, getParams returns null, and any parsed
 * response gives true.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.Map;

/**
 * 赞Feed
 */
public class ThreadPraiseRequest extends ConditionalBodyRequest {

    private int threadId;

    public ThreadPraiseRequest(MediatorLiveData<Resource<Boolean>> liveData, int threadId) {
        super(liveData);
        this.threadId = threadId;
    }

    @Override
    protected Map getParams() {
        return null;
    }

    @Override
    protected String getPath() {
        // For example, threadId 42 produces /api/thread/42/praise.
        return String.format("/api/thread/%s/praise", threadId);
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {

        // The body is not read; reaching parsing means success.
        return true;
    }

}
