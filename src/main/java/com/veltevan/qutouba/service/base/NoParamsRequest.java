/*
 * Issues the call through getWithHeaders with no parameter map. Every query value therefore has to
 * be written into getPath, and getParams is fixed to null.
 */
package com.veltevan.qutouba.service.base;

import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.http.HttpManager;

import java.util.Map;

public abstract class NoParamsRequest<T> extends BaseRequest<T> {

    public NoParamsRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    @Override
    public void send(HttpManager httpManager) {
        super.send(httpManager);
        httpManager.getWithHeaders(buildUrl(), buildHeaders(), buildCallback());
    }

    @Override
    protected Map getParams() {
        return null;
    }
}
