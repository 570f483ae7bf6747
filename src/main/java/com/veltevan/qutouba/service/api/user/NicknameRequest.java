/*
 * Changes the current user's nickname by posting it, with the shared parameters from createParams,
 * to a path holding the user id. On a parsed reply the same nickname is applied to the cached
 * session.
 */
package com.veltevan.qutouba.service.api.user;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.PostRequest;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.data.Resource;

import java.util.HashMap;
import java.util.Map;

public class NicknameRequest extends PostRequest {
    private String nickname;

    public NicknameRequest(MediatorLiveData<Resource<Boolean>> resource, String nickname) {
        super(resource);
        this.nickname = nickname;
    }

    @Override
    protected String getPath() {
        // Needs a current session at path-building time; user 7 gives /api/user/7/nickname.
        return String.format("/api/user/%s/nickname", session.getCurrentInfo().userId);
    }

    @Override
    protected Map getParams() {
        HashMap params = createParams();
        params.put("nickname", nickname);
        return params;
    }

    @Override
    protected Object parseData(JsonElement data) {
        return parseBoolean(data);
    }

 
    /**
     * The reply is not checked. The nickname that was sent is copied into the current session,
     * which is set back as current and then saved, in that order.
     */
    protected Boolean parseBoolean(JsonElement data) {
        UserSession session = this.session.getCurrentInfo();
        session.nickname = nickname;
        this.session.setCurrentInfo(session);
        UserSession.save(session);
        return true;
    }
}
