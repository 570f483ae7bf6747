/*
 * Fetches /api/home/carousels and parses the carousels array found inside the data object into
 * Carousel objects.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Carousel;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.List;

/**
 * 轮播图
 *
 */
public class CarouselRequest extends NoParamsRequest {

    @Override
    protected List<Carousel> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public CarouselRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    /**
     * Data has to be a JSON object. When it is null or not an object this call throws, and the
     * base callback posts failure -2.
     */
    protected List<Carousel> parseResult(JsonElement result) {
        return JsonUtils.fromJsonList(result.getAsJsonObject().getAsJsonArray("carousels"), Carousel.LIST_TYPE);
    }

    @Override
    protected String getPath() {
        return "/api/home/carousels";
    }
}
