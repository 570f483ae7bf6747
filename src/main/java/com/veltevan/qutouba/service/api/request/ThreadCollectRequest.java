/*
 * Collects (bookmarks) a thread by id. The id travels only in the path, getParams returns null,
 * and any parsed response yields true.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.Map;

/**
 * 收藏帖子
 * 提交没有body
 */
public class ThreadCollectRequest extends ConditionalBodyRequest {
    
    private int threadId;

    public ThreadCollectRequest(MediatorLiveData<Resource<Boolean>> liveData, int threadId) {
        super(liveData);
        this.threadId = threadId;
    }

    @Override
    protected String getPath() {
        // For example, threadId 7 gives /api/thread/7/collect.
        return String.format("/api/thread/%s/collect", threadId);
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        return true;
    }

    @Override
    protected Map getParams() {
        // Null because the thread id in the path is the only input.
        return null;
    }
}
