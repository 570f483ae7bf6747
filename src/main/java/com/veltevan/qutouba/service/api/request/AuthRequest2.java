/*
 * Signs a user in through a third-party account. It sends the auth type, third-party id, access
 * token, nickname and avatar to /api/auth. The reply is handed to UserSession.parseAndSave, whose
 * returned UserSession becomes the parsed data for the Resource<UserSession> passed in.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.data.Resource;

import java.util.HashMap;
import java.util.Map;

public class AuthRequest2 extends ConditionalBodyRequest {

    private int authType;
    private String thirdPartyId;
    private String accessToken;
    private String nickname;
    private String avatar;

    public AuthRequest2(MediatorLiveData<Resource<UserSession>> resource,
                        int authType,
                        String thirdPartyId,
                        String accessToken,
                        String nickname,
                        String avatar) {
        super(resource);
        this.authType = authType;
        this.thirdPartyId = thirdPartyId;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    protected String getPath() {
        return "/api/auth";
    }

    @Override
    protected Map getParams() {
        // The auth type is sent as its decimal string, so type 3 goes as "3". The other values are
        // put as given, null included, in a raw map.
        Map params = new HashMap();
        params.put("auth_type", String.valueOf(authType));
        params.put("tp_id", thirdPartyId);
        params.put("access_token", accessToken);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        return params;
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseAuthResult(data);
    }

    /**
     * Kept separate from parseData so the typed result can be produced or overridden on its own.
     */
    protected UserSession parseAuthResult(JsonElement el) {
        return UserSession.parseAndSave(el);
    }
}
