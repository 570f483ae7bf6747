/*
 * Fetches a list of stocks filtered by type from the ApiUrls.getBaseUrl() host, turning a JSON
 * array into MarketItem objects.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 获取股票列表
 */
public class StockListRequest extends NoParamsRequest<List<MarketItem>> {


    /**
     * Category string, placed verbatim into the type query parameter.
     */
    private String type;
    private int limit;

    public StockListRequest(MediatorLiveData<Resource<List<MarketItem>>> liveData, String type, int limit) {
        super(liveData);
        this.type = type;
        this.limit = limit;
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getBaseUrl();
    }

    @Override
    protected String getPath() {
        // Only type is placed in the query, so type "hot" gives /api/stock?type=hot, and a null
        // type prints as the text null.
        return String.format("/api/stock?type=%s",type);
    }

    @Override
    protected List<MarketItem> parseData(JsonElement jsonElement) {

        // Non-array responses give an empty immutable list rather than failing.
        if(!(jsonElement instanceof JsonArray)) {
            return Collections.emptyList();
        }

        return JsonUtils.fromJsonList((JsonArray)jsonElement, MarketItem.LIST_TYPE);
    }
}
