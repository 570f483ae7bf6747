/*
 * Posts to a per-setting path on a separate user-config base URL. The setting key is the last path
 * segment and only the shared parameters are sent. It yields true without reading the reply.
 */
package com.veltevan.qutouba.service.api.user;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.PostRequest;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.data.Resource;

import java.util.Map;

public class UserConfigRequest extends PostRequest {
    private String key;

    public UserConfigRequest(MediatorLiveData<Resource<Boolean>> resource, String key) {
        super(resource);
        this.key = key;

    }

    @Override
    protected String baseUrl() {
        return ApiUrls.getUserConfigBaseUrl();
    }

    @Override
    protected String getPath() {
        // A key of push gives /api/user/config/push on the user-config base URL.
        return String.format("/api/user/config/%s", key);
    }

    @Override
    protected Map getParams() {
        // Sends only the shared base parameters; the setting key travels in the path.
        return createParams();
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseBoolean(data);
    }


    /**
     * Any reply that reaches parsing counts as success; the data is ignored.
     */
    protected Boolean parseBoolean(JsonElement data) {
        return true;
    }


}
