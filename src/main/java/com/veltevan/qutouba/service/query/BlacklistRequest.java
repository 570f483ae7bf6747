/*
 * Requests a page of blacklist items and turns the data array into BlacklistItem objects. The
 * query carries count and, when blacklistId is set, ubid as a cursor. Data that is not an array
 * yields an empty list.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取黑名单
 *
 */
public class BlacklistRequest extends NoParamsRequest {

    /**
     * Nullable; when it is null the ubid parameter is left out.
     */
    private Integer blacklistId;
    private int count;

    @Override
    protected List<BlacklistItem> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public BlacklistRequest(MediatorLiveData<Resource<List<BlacklistItem>>> liveData, Integer blacklistId, int count) {
        super(liveData);
        this.blacklistId = blacklistId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/api/user/blacklist/items");
        // With blacklistId 42 and count 20 the path is /api/user/blacklist/items?ubid=42&count=20.
        // With null it is /api/user/blacklist/items?count=20.
        if (blacklistId != null) {
            builder.append("?ubid=");
            builder.append(blacklistId);
            builder.append("&count=");
            builder.append(count);
        } else {
            builder.append("?count=");
            builder.append(count);
        }
        return builder.toString();
    }

    protected List<BlacklistItem> parseResult(JsonElement result) {
        // instanceof is false for null, so a missing data key also falls through to the empty
        // list.
        if (result instanceof JsonArray) {
            return JsonUtils.fromJsonList((JsonArray) result, BlacklistItem.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
