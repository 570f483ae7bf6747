/*
 * Requests a page of comments for one thread and parses the data array into Comment2 objects. The
 * thread id goes in the path. count is always in the query, and cid is added when cursorId is set.
 * Data that is not an array yields an empty list.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取帖子评论
 *
 */
public class ThreadCommentsRequest extends NoParamsRequest {

    private int threadId;
    /**
     * Nullable cursor; null leaves cid out of the query.
     */
    private Integer cursorId;
    private int count;

    @Override
    protected List<Comment2> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public ThreadCommentsRequest(MediatorLiveData<Resource<List<Comment2>>> liveData, int threadId, Integer cursorId, int count) {
        super(liveData);
        this.threadId = threadId;
        this.cursorId = cursorId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("/api/thread/%s/comments", threadId));
        // With threadId 7, cursorId 300 and count 20 the path is
        // /api/thread/7/comments?cid=300&count=20. With a null cursor it is
        // /api/thread/7/comments?count=20.
        if (cursorId != null) {
            builder.append("?cid=");
            builder.append(cursorId);
            builder.append("&count=");
            builder.append(count);
        } else {
            builder.append("?count=");
            builder.append(count);
        }
        return builder.toString();
    }

    protected List<Comment2> parseResult(JsonElement result) {
        // instanceof is false for null, so a missing data key also gives the empty list.
        if (result instanceof JsonArray) {
            return JsonUtils.fromJsonList((JsonArray) result, Comment2.LIST_TYPE);
        }
        return Collections.emptyList();
    }
}
