/*
 * Fetches a page of notices as a list, paging by the last seen notice id. getPath encodes the
 * paging in the query string, and parseData maps a JSON array to NoticeItem objects through
 * NoticeItem.LIST_TYPE.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.NoticeItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取公告列表
 */
public class NoticeListRequest extends NoParamsRequest<List<NoticeItem>> {

    /**
     * Id of the last notice already loaded; null leaves nid out of the query.
     */
    private Integer lastNid;
    private int count;

    public NoticeListRequest(MediatorLiveData<Resource<List<NoticeItem>>> liveData,
                             Integer lastNid, int count) {
        super(liveData);
        this.lastNid = lastNid;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder path = new StringBuilder();
        path.append("/api/notices");
        // For example, lastNid 120 and count 20 give /api/notices?nid=120&count=20, while a null
        // lastNid gives /api/notices?count=20.
        if (lastNid != null) {
            path.append("?nid=").append(lastNid).append("&count=").append(count);
        } else {
            path.append("?count=").append(count);
        }
        return path.toString();
    }

    @Override
    protected List<NoticeItem> parseData(JsonElement jsonElement) {

        // Anything but a JSON array, including JsonNull or a null reference, yields an immutable
        // empty list instead of an error.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, NoticeItem.LIST_TYPE);
    }
}
