/*
 * Loads one page of notifications as FeedNotice items, with paging driven by the id of the last
 * notification seen. The page request lives entirely in the path's query string, and parseData
 * converts a JSON array through FeedNotice.LIST_TYPE.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取通知列表
 */
public class NotificationListRequest extends NoParamsRequest<List<FeedNotice>> {

    /**
     * When null, nid is omitted and only count is sent.
     */
    private Integer lastNid;
    private int count;

    public NotificationListRequest(MediatorLiveData<Resource<List<FeedNotice>>> liveData,
                                   Integer lastNid, int count) {
        super(liveData);
        this.lastNid = lastNid;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder path = new StringBuilder();
        path.append("/api/notifications");
        if (lastNid != null) {
            // For example, lastNid 55 and count 10 yield /api/notifications?nid=55&count=10.
            path.append("?nid=").append(lastNid).append("&count=").append(count);
        } else {
            path.append("?count=").append(count);
        }
        return path.toString();
    }

    @Override
    protected List<FeedNotice> parseData(JsonElement jsonElement) {

        // A non-array response, JSON null or a null reference gives Collections.emptyList(), which
        // callers cannot modify.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, FeedNotice.LIST_TYPE);
    }
}
