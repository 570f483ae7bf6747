/*
 * Loads a page of threads posted by one user, paging by the last thread id seen. The user id is in
 * the path and the paging values in the query string, and parseData maps a JSON array to Feed
 * objects through Feed.LIST_TYPE.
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
 * 获取某人的Feed（帖子）
 */
public class UserThreadListRequest extends NoParamsRequest<List<Feed>> {

    /**
     * Boxed, so a null id is formatted as the text null in the path.
     */
    private Integer userId;
    private Integer lastTid;
    private int count;

    public UserThreadListRequest(MediatorLiveData<Resource<List<Feed>>> liveData,
                                 Integer userId, Integer lastTid, int count) {
        super(liveData);
        this.userId = userId;
        this.lastTid = lastTid;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder path = new StringBuilder();
        path.append(String.format("/api/user/%s/threads", userId));
        // For example, userId 3, lastTid 80 and count 15 give /api/user/3/threads?tid=80&count=15;
        // a null lastTid drops tid from the query.
        if (lastTid != null) {
            path.append("?tid=").append(lastTid).append("&count=").append(count);
        } else {
            path.append("?count=").append(count);
        }
        return path.toString();
    }

    @Override
    protected List<Feed> parseData(JsonElement jsonElement) {

        // A non-array element yields an empty, unmodifiable list.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, Feed.LIST_TYPE);
    }
}
