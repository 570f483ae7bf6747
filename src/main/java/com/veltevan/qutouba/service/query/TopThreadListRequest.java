/*
 * Fetches the pinned threads from /api/threads/top as a list of Feed objects; it takes no
 * parameters and has no paging.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取置顶Feed列表
 */
public class TopThreadListRequest extends NoParamsRequest<List<Feed>> {

    public TopThreadListRequest(MediatorLiveData<Resource<List<Feed>>> liveData) {
        super(liveData);
    }

    @Override
    protected String getPath() {
        return "/api/threads/top";
    }

    @Override
    protected List<Feed> parseData(JsonElement jsonElement) {

        // Anything other than a JSON array, such as JsonNull, returns Collections.emptyList()
        // instead of attempting conversion.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        // Feed.LIST_TYPE supplies the element type for converting the array.
        return JsonUtils.fromJsonList((JsonArray)jsonElement, Feed.LIST_TYPE);
    }
}
