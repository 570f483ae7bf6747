/*
 * Requests a page of threads of one type and parses the data array into Feed objects. The query
 * always has type and count, with tid between them when lastThreadId is set. Data that is not an
 * array yields an empty list.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取帖子列表
 *
 */
public class ThreadsListRequest extends NoParamsRequest {

    private int type;
    /**
     * Nullable cursor; null leaves tid out of the query.
     */
    private Integer lastThreadId;
    private int count;

    @Override
    protected List<Feed> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public ThreadsListRequest(MediatorLiveData<Resource<List<Feed>>> liveData, int type, Integer lastThreadId, int count) {
        super(liveData);
        this.type = type;
        this.lastThreadId = lastThreadId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/api/v2/threads");
        builder.append("?type=");
        builder.append(type);
        // With type 1, lastThreadId 50 and count 20 the path is
        // /api/v2/threads?type=1&tid=50&count=20. With null it is /api/v2/threads?type=1&count=20.
        if (lastThreadId != null) {
            builder.append("&tid=");
            builder.append(lastThreadId);
        }
        builder.append("&count=");
        builder.append(count);
        return builder.toString();
    }

    protected List<Feed> parseResult(JsonElement result) {
        // instanceof is false for null, so a missing data key also gives the empty list.
        if (result instanceof JsonArray) {
            return JsonUtils.fromJsonList((JsonArray) result, Feed.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
