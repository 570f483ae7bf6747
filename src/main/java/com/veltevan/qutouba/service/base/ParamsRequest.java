/*
 * Logs the URL, then hands the URL, the getParams() map, the session headers and the response
 * callback to httpManager.deleteForm.
 */
package com.veltevan.qutouba.service.base;

import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.http.HttpManager;

public abstract class ParamsRequest<T> extends BaseRequest<T> {

    public ParamsRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    @Override
    public void send(HttpManager httpManager) {
        super.send(httpManager);
        httpManager.deleteForm(buildUrl(), getParams(), buildHeaders(), buildCallback());
    }
}
