/*
 * Sends /api/thread_comment/{id} through ParamsRequest's deleteForm path with a null parameter
 * map. A response with envelope status 200 yields true.
 */
package com.veltevan.qutouba.service.request.action;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ParamsRequest;

import java.util.Map;

public class ThreadCommentRequest extends ParamsRequest {

    private int commentId;

    @Override
    protected Boolean parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public ThreadCommentRequest(MediatorLiveData<Resource<Boolean>> liveData, int commentId) {
        super(liveData);
        this.commentId = commentId;
    }

    @Override
    protected String getPath() {
        // With commentId 88 the path is /api/thread_comment/88.
        return String.format("/api/thread_comment/%s", commentId);
    }

    /**
     * The data element is ignored. A failure arrives as a non-200 status or HTTP code, never as
     * false.
     */
    protected Boolean parseResult(JsonElement result) {
        return true;
    }

    @Override
    protected Map getParams() {
        return null;
    }
}
