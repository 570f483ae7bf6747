/*
 * Fetches one stock's details by id from the host given by ApiUrls.getBaseUrl() and parses the
 * response into a MarketItem with JsonUtils.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.json.JsonUtils;

/**
 * 获取指定 id 股票的详情
 */
public class StockDetailRequest extends NoParamsRequest<MarketItem> {

    private int stockId;


    public StockDetailRequest(MediatorLiveData<Resource<MarketItem>> liveData, int id) {
        super(liveData);
        stockId = id;
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getBaseUrl();
    }

    @Override
    protected String getPath() {
        // For example, stockId 300 gives /api/stock/300.
        return String.format("/api/stock/%d", stockId);
    }

    @Override
    protected MarketItem parseData(JsonElement jsonElement) {

        // Unlike the list requests, no type check is made; the element is passed to JsonUtils as
        // it is.
        MarketItem item = JsonUtils.fromJson(jsonElement, MarketItem.class);
        return item;
    }
}
