/*
 * Publishes a new thread from a Criteria draft, sending it as a multipart form and parsing the
 * created Feed from the response. getParams returns null and getMode picks Mode.body, so the draft
 * goes out through buildBody. Picture paths become file parts, and the text fields are added with
 * defaults or skipped when empty.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.json.JsonUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 创建新Feed
 */
public class ThreadCreateRequest extends ConditionalBodyRequest {

    private Criteria draft;
    public ThreadCreateRequest(MediatorLiveData<Resource<Feed>> liveData, Criteria criteria) {
        super(liveData);
        this.draft = criteria;
    }

    @Override
    protected String getPath() {

        return "/api/thread";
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

        // Pictures are optional; a null or empty array adds no file parts.
        if(draft.getPictures() != null && draft.getPictures().length != 0) {

            for(String path: draft.getPictures()) {
                File file = new File(path);

                // Each file part is labelled image/png. RequestBody.create streams the file when
                // the body is written, so an unreadable path fails at send time rather than here.
                final MediaType mediaType = MediaType.parse("image/png");
                final RequestBody fileBody = RequestBody.create(mediaType, file);

                // The repeated pictures[] name sends all images as one array field, and each part
                // keeps its on-disk file name.
                builder.addFormDataPart("pictures[]", file.getName(), fileBody);
            }

        }

        String type = draft.getType();
        // A null or empty type falls back to "thread".
        builder.addFormDataPart("type", TextUtils.isEmpty(type) ? "thread" : type);
        builder.addFormDataPart("content", draft.getContent());
        // tags and cat are optional and are left out entirely when null or empty.
        if(!TextUtils.isEmpty(draft.getTags())) {
            builder.addFormDataPart("tags", draft.getTags());
        }
        if(!TextUtils.isEmpty(draft.getCat())) {
            builder.addFormDataPart("cat", draft.getCat());
        }
        builder.addFormDataPart("readable_reward_score", String.valueOf(draft.getReadableRewardScore()));
        // The flag is sent as 1 or 0 rather than true or false.
        builder.addFormDataPart("is_notify", String.valueOf(draft.isNotify() ? 1 : 0));

        builder.setType(MultipartBody.FORM);
        return builder.build();

    }

    @Override
    protected Feed parseData(JsonElement jsonElement) {

        return JsonUtils.fromJson(jsonElement, Feed.class);
    }
}
