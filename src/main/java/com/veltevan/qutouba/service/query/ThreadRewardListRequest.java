/*
 * Loads a page of a thread's reward entries as Banner objects, paging by the last reward id. The
 * thread id sits in the path and the paging values in the query string, and parseData maps a JSON
 * array using Banner.LIST_TYPE.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取讨赏列表
 */
public class ThreadRewardListRequest extends NoParamsRequest<List<Banner>> {

    /**
     * Filled from the constructor's postId argument.
     */
    private int threadId;
    private Integer lastRid;
    private int count;

    public ThreadRewardListRequest(MediatorLiveData<Resource<List<Banner>>> liveData,
                                   int postId,
                                   Integer lastRid, int count) {
        super(liveData);
        this.threadId = postId;
        this.lastRid = lastRid;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder path = new StringBuilder();
        path.append(String.format("/api/thread/%s/reward", threadId));
        // For example, threadId 9, lastRid 31 and count 20 give
        // /api/thread/9/reward?rid=31&count=20; with lastRid null the path is
        // /api/thread/9/reward?count=20.
        if (lastRid != null) {
            path.append("?rid=").append(lastRid).append("&count=").append(count);
        } else {
            path.append("?count=").append(count);
        }
        return path.toString();
    }

    @Override
    protected List<Banner> parseData(JsonElement jsonElement) {

        // An element that is not a JSON array yields an empty list that cannot be modified.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, Banner.LIST_TYPE);
    }
}
