/*
 * Requests a page from /api/followers and parses the data array into Comment objects. The query
 * carries count, plus ufid when userId is set. Data that is not an array yields an empty list.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取用户的粉丝列表
 *
 */
public class FollowersRequest extends NoParamsRequest {

    /**
     * Nullable; null leaves ufid out and sends count alone.
     */
    private Integer userId;
    private int count;

    @Override
    protected List<Comment> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public FollowersRequest(MediatorLiveData<Resource<List<Comment>>> liveData, Integer userId, int count) {
        super(liveData);
        this.userId = userId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/api/followers");
        // With userId 3 and count 20 the path is /api/followers?ufid=3&count=20. With null it is
        // /api/followers?count=20.
        if (userId != null) {
            builder.append("?ufid=");
            builder.append(userId);
            builder.append("&count=");
            builder.append(count);
        } else {
            builder.append("?count=");
            builder.append(count);
        }
        return builder.toString();
    }

    protected List<Comment> parseResult(JsonElement result) {
        // instanceof is false for null, so a missing data key also gives the empty list.
        if (result instanceof JsonArray) {
            return JsonUtils.fromJsonList((JsonArray) result, Comment.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
