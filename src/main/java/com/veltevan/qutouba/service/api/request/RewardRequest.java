package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.data.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * The thread id and amount are fixed at construction, so one instance describes one reward.
 */
public class RewardRequest extends ConditionalBodyRequest {
    private int threadId;
    private int amount;

    public RewardRequest(MediatorLiveData<Resource<Boolean>> resource, int threadId, int amount) {
        super(resource);
        this.threadId = threadId;
        this.amount = amount;
    }

    @Override
    protected String getPath() {
        // With an int, %s gives its decimal text: thread 15 and amount 20 post amount=20 to
        // /api/thread/15/reward.
        return String.format("/api/thread/%s/reward", threadId);
    }

    @Override
    protected Map getParams() {
        Map<String, String> params = new HashMap<>(1);
        params.put("amount", String.valueOf(amount));
        return params;
    }

    @Override
    protected Object parseData(JsonElement data) {
       return parseBoolean(data);
    }

    /**
     * The reply data is not examined; reaching this point yields true.
     */
    protected Boolean parseBoolean(JsonElement data) {
        return true;
    }
}
