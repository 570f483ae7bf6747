/*
 * Sends /api/user/blacklist/item with blacklisted_uid in the query through ParamsRequest's
 * deleteForm path, using a null parameter map. A response with envelope status 200 yields true.
 */
package com.veltevan.qutouba.service.request.action;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ParamsRequest;

import java.util.Map;

public class BlacklistAddRequest extends ParamsRequest {

    private int blacklistedUid;

    @Override
    protected Boolean parseData(JsonElement elem) {
        return parseResult(elem);
    }

    public BlacklistAddRequest(MediatorLiveData<Resource<Boolean>> liveData, int blacklistedUid) {
        super(liveData);
        this.blacklistedUid = blacklistedUid;
    }

    @Override
    protected String getPath() {
        // With blacklistedUid 42 the path is /api/user/blacklist/item?blacklisted_uid=42.
        return String.format("/api/user/blacklist/item?blacklisted_uid=%s", blacklistedUid);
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
