/*
 * Sends phone verification parameters to /api/auth and turns the response into a UserSession by
 * handing it to UserSession.parseAndSave.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.Map;

/**
 * 登录验证
 * /api/auth
 */
public class AuthRequest extends ConditionalBodyRequest<UserSession> {

    /**
     * Phone verification input. Its toMap() output is the whole parameter set, so it must be
     * non-null before getParams runs.
     */
    private PhoneVerifyParams authParams;

    public AuthRequest(MediatorLiveData<Resource<UserSession>> liveData, PhoneVerifyParams phoneVerifyParams) {
        super(liveData);
        this.authParams = phoneVerifyParams;
    }

    @Override
    protected String getPath() {
        return "/api/auth";
    }

    @Override
    protected UserSession parseData(JsonElement jsonElement) {
        return UserSession.parseAndSave(jsonElement);
    }

    @Override
    protected Map getParams() {
        return authParams.toMap();
    }
}
