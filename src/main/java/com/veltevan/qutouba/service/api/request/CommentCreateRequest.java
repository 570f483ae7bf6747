/*
 * Posts a comment on a thread as a multipart form and parses the created comment into a Comment2.
 * The thread id goes into the path, and the content and optional reply target go into the body.
 * getParams returns null because getMode asks for Mode.body and the parts come from buildBody.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 创建评论
 */
public class CommentCreateRequest extends ConditionalBodyRequest {

    private int threadId;
    private String content;
    /**
     * Null means no reply target; when set, it is sent as reply_cid.
     */
    private Integer replyCid;

    public CommentCreateRequest(MediatorLiveData<Resource<Comment2>> liveData,
                                int threadId, String content, Integer replyCid) {
        super(liveData);
        this.threadId = threadId;
        this.content = content;
        this.replyCid = replyCid;
    }

    @Override
    protected String getPath() {
        // threadId is formatted in decimal, so 42 gives /api/thread/42/comment.
        return String.format("/api/thread/%s/comment", threadId);
    }

    @Override
    protected int getMode() {
        // multipart 请求体
        return Mode.body;
    }

    @Override
    protected Map getParams() {
        return null;
    }

    @Override
    protected RequestBody buildBody() {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("content", content);
        if(replyCid != null) {
            builder.addFormDataPart("reply_cid", String.valueOf(replyCid));
        }
        // FORM sets the multipart/form-data content type; without it the OkHttp builder would keep
        // its default multipart/mixed type.
        builder.setType(MultipartBody.FORM);
        return builder.build();

    }

    @Override
    protected Comment2 parseData(JsonElement jsonElement) {
        return JsonUtils.fromJson(jsonElement, Comment2.class);
    }
}
