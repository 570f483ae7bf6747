/*
 * Submits a user's free-text feedback as a content parameter and treats any parsed response as
 * success.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端提交反馈
 * /api/feedback
 */
public class FeedbackRequest extends ConditionalBodyRequest {

    /**
     * Feedback text, passed through unchanged as the content value.
     */
    private String content;

    public FeedbackRequest(MediatorLiveData<Resource<Boolean>> liveData, String content) {
        super(liveData);
        this.content = content;
    }

    @Override
    protected String getPath() {
        return "/api/feedback";
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        // The response body is ignored; true is returned for anything that reaches parsing.
        return true;
    }

    @Override
    protected Map getParams() {
        HashMap params = createParams();
        params.put("content", content);
        return params;
    }
}
