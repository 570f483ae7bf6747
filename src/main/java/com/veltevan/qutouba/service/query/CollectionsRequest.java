/*
 * Requests a page of collected items and parses the data array into Collection2 objects. The query
 * carries count, plus cid when collectionId is set. Data that is not an array yields an empty
 * list.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Collection2;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取收藏的帖子
 *
 */
public class CollectionsRequest extends NoParamsRequest {

    /**
     * Nullable cursor; null leaves cid out of the query.
     */
    private Integer collectionId;
    private int count;

    @Override
    protected List<Collection2> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public CollectionsRequest(MediatorLiveData<Resource<List<Collection2>>> liveData, Integer collectionId, int count) {
        super(liveData);
        this.collectionId = collectionId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/api/collections");
        // With collectionId 9 and count 20 the path is /api/collections?cid=9&count=20. With null
        // it is /api/collections?count=20.
        if (collectionId != null) {
            builder.append("?cid=");
            builder.append(collectionId);
            builder.append("&count=");
            builder.append(count);
        } else {
            builder.append("?count=");
            builder.append(count);
        }
        return builder.toString();
    }

    protected List<Collection2> parseResult(JsonElement result) {
        // instanceof is false for null, so a missing data key also gives the empty list.
        if (result instanceof JsonArray) {
            return JsonUtils.fromJsonList((JsonArray) result, Collection2.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
