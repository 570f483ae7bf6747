/*
 * Sends the request through postForm with getParams() by default, or through postBody with
 * buildBody() when a subclass's getMode returns body. The URL is logged first either way.
 */
package com.veltevan.qutouba.service.base;

import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.http.HttpManager;

public abstract class ConditionalBodyRequest<T> extends BaseRequest<T> {

    /**
     * Any getMode value other than params takes the body branch.
     */
    public interface Mode {
        int params = 0;
        int body = 1;
    }

    public ConditionalBodyRequest(MediatorLiveData liveData) {
        super(liveData);
    }

    @Override
    public void send(HttpManager httpManager) {
        super.send(httpManager);
        if (getMode() == Mode.params) {
            httpManager.postForm(buildUrl(), getParams(), buildHeaders(), buildCallback());
        } else {
            httpManager.postBody(buildUrl(), buildBody(), buildHeaders(), buildCallback());
        }
    }

    protected int getMode() {
        return Mode.params;
    }

}
