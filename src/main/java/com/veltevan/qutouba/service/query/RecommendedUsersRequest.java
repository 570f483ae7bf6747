/*
 * Gets a list of recommended users sized by perPage. The host comes from ApiUrls.getBaseUrl()
 * through the baseUrl override, and a JSON array response is parsed into UserInfo objects.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取推荐的用户
 */
public class RecommendedUsersRequest extends NoParamsRequest<List<UserInfo>> {

    /**
     * Page size, sent as per_page; no other paging parameter is sent.
     */
    private int perPage;

    public RecommendedUsersRequest(MediatorLiveData<Resource<List<UserInfo>>> liveData, int perPage) {
        super(liveData);
        this.perPage = perPage;
    }

    @Override
    protected String getPath() {
        // %d renders the int directly, so perPage 15 gives /api/recommend/user?per_page=15.
        return String.format("/api/recommend/user?per_page=%d", perPage);
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getBaseUrl();
    }

    @Override
    protected List<UserInfo> parseData(JsonElement jsonElement) {

        // A response that is not a JSON array becomes an empty, unmodifiable list.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, UserInfo.LIST_TYPE);
    }
}
