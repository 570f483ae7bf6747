/*
 * Fetches a page of threads for one category. It returns a Pair whose first element is an
 * AppConfig filled from the data object's all_count and flag, and whose second is the threads
 * array parsed as Feed objects. The query always has cat and count, with tid between them when
 * threadId is set.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Collections;
import java.util.List;

public class CategoryThreadsRequest extends NoParamsRequest {

    /**
     * Nullable cursor; null leaves tid out of the query.
     */
    private Integer threadId;
    private Integer categoryId;
    private int count;

    @Override
    protected Pair<AppConfig, List<Feed>> parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public CategoryThreadsRequest(MediatorLiveData<Resource<Pair<AppConfig, List<Feed>>>> liveData, Integer categoryId, Integer threadId, int count) {
        super(liveData);
        this.categoryId = categoryId;
        this.threadId = threadId;
        this.count = count;
    }

    @Override
    protected String getPath() {
        StringBuilder builder = new StringBuilder();
        // %s renders a null categoryId as the text "null".
        builder.append(String.format("/api/cat?cat=%s", categoryId));
        if (threadId != null) {
            builder.append("&tid=");
            builder.append(threadId);
        }
        // With categoryId 5, threadId 100 and count 20 the path is
        // /api/cat?cat=5&tid=100&count=20.
        builder.append("&count=");
        builder.append(count);
        return builder.toString();
    }

    /**
     * If data is not an object, null included, the pair holds a fresh AppConfig with default field
     * values and an empty list.
     */
    protected Pair<AppConfig, List<Feed>> parseResult(JsonElement result) {
        AppConfig ret = new AppConfig();
        List<Feed> rets = null;
        if (result instanceof JsonObject) {
            JsonObject jsonObject = result.getAsJsonObject();
            // all_count and flag have to be present. A missing one throws here, and the base
            // callback posts failure -2.
            ret.allCount = jsonObject.get("all_count").getAsInt();
            ret.flag = jsonObject.get("flag").getAsBoolean();
            rets = JsonUtils.fromJsonList(jsonObject.getAsJsonArray("threads"), Feed.LIST_TYPE);
        }
        // Also covers a null from fromJsonList, so the second element of the pair is never null.
        if (rets == null) {
            rets = Collections.emptyList();
        }
        return new Pair<AppConfig, List<Feed>>(ret, rets);
    }

}
