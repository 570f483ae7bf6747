/*
 * Gets the point balance of the user held in the inherited session by reading the score field of
 * the response object.
 */
package com.veltevan.qutouba.service.query;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.NoParamsRequest;
import com.veltevan.qutouba.service.data.Resource;

/**
 * 获取用户积分
 */
public class UserScoreRequest extends NoParamsRequest<Integer> {

    public UserScoreRequest(MediatorLiveData<Resource<Integer>> liveData) {
        super(liveData);
    }

    @Override
    protected String getPath() {
        // The id is read from the session each time the path is built, so userId 5 gives
        // /api/score/user/5.
        return String.format("/api/score/user/%d", session.getCurrentInfo().userId);
    }

    @Override
    protected Integer parseData(JsonElement jsonElement) {
        if(jsonElement.isJsonObject()) {

            JsonElement score = jsonElement.getAsJsonObject().get("score");

            return score.getAsInt();
        }
        // A response that is not a JSON object gives null rather than a number.
        return null;
    }
}
