/*
 * Hands the URL, the getParams() map, the session headers and the response callback to
 * httpManager.putForm.
 */
package com.veltevan.qutouba.service.base;

import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.http.HttpManager;

public abstract class PostRequest<T> extends BaseRequest<T> {
    public PostRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    @Override
    public void send(HttpManager httpManager) {
        httpManager.putForm(buildUrl(), getParams(), buildHeaders(), buildCallback());
    }
}
