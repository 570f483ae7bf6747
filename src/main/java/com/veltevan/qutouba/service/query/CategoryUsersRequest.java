/*
 * Requests /api/cat/user with a count and parses the data array into a list of AppConfig objects.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

public class CategoryUsersRequest extends NoParamsRequest {

    /**
     * No cursor is sent, so count is the only value that varies between calls.
     */
    private int count;

    @Override
    protected List<AppConfig> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    /**
     * count is sent as the count query value.
     */
    public CategoryUsersRequest(MediatorLiveData<Resource<List<AppConfig>>> liveData, int count) {
        super(liveData);
        this.count = count;
    }

    @Override
    protected String getPath() {
        // With count 10 the path is /api/cat/user?count=10.
        StringBuilder builder = new StringBuilder();
        builder.append("/api/cat/user");
        builder.append("?count=");
        builder.append(count);
        return builder.toString();
    }

    /**
     * Returns an empty list when the data is not an array, including a missing data key (null).
     */
    protected List<AppConfig> parseResult(JsonElement result) {
        if (result != null && result.isJsonArray()) {
            // isJsonArray was just checked, so this cast cannot fail.
            return JsonUtils.fromJsonList((JsonArray) result, AppConfig.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
