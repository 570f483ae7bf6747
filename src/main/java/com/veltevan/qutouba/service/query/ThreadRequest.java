/*
 * Fetches a single thread from /api/thread/{id} and maps the data element to a Feed through
 * JsonUtils.fromJson.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

/**
 * 获取帖子
 *
 */
public class ThreadRequest extends NoParamsRequest {

    private int threadId;

    @Override
    protected Feed parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public ThreadRequest(MediatorLiveData<Resource<Feed>> liveData, int threadId) {
        super(liveData);
        this.threadId = threadId;
    }

    @Override
    protected String getPath() {
        // With threadId 12 the path is /api/thread/12.
        return String.format("/api/thread/%s", threadId);
    }

    /**
     * The whole data element is handed to fromJson, with no check on its type or on null here.
     */
    protected Feed parseResult(JsonElement result) {
        return JsonUtils.fromJson(result, Feed.class);
    }
}
