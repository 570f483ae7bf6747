/*
 * Base for one HTTP call whose outcome is posted to a MediatorLiveData as a Resource. A subclass's
 * send chooses the HttpManager method and passes it buildUrl(), buildHeaders() and
 * buildCallback(). The callback sends a transport error to handleFailure(-1) and a response to
 * handleResponse. handleResponse unwraps the JSON envelope and hands the element under
 * getDataKey() to the subclass's parseData. setSession has to be called before a subclass's send,
 * because buildHeaders and the 401/402 branch both read session.
 */
package com.veltevan.qutouba.service.base;

import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.data.ResponseStatus;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.http.HttpManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<T> {

    private static final String TAG = "Proto";

    /**
     * May be null, in which case postResult drops every result.
     */
    private MediatorLiveData<Resource<T>> liveData;
    /**
     * Not set by the constructor, only through setSession.
     */
    protected ServiceManager session;

    public BaseRequest(MediatorLiveData<Resource<T>> liveData) {
        this.liveData = liveData;
    }

    public void setSession(ServiceManager session) {
        this.session = session;
    }

    protected HashMap createParams() {
        return new HashMap<>();
    }

    /**
     * The two parts are joined with no separator, so each getPath here starts with '/' and carries
     * its own query string, e.g. base + "/api/cat?cat=3&count=20". The URL is rebuilt on each
     * call, including the log calls in handleResponse and handleFailure.
     */
    protected String buildUrl() {
        return baseUrl() + getPath();
    }

    /**
     * Overridden when an endpoint is on another host, as ConfigRequest does.
     */
    protected String baseUrl() {
        return ApiUrls.getBaseUrl();
    }
    /**
     * Only ConditionalBodyRequest reads this, and only in body mode.
     */
    protected RequestBody buildBody() {
        return null;
    }

    /**
     * Only logs the URL. Subclasses that call super.send get this line before the call is issued.
     */
    public void send(HttpManager httpManager) {
        Logger.debug(TAG, "request=" + buildUrl());
    }

    protected Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The Authorization header carries session.getCurrentToken() and the Uuid header carries
        // session.getUuid(). Each header is sent only when its value is non-empty.
        if (!TextUtils.isEmpty(session.getCurrentToken())) {
            headers.put("Authorization", session.getCurrentToken());
        }
        if (!TextUtils.isEmpty(session.getUuid())) {
            headers.put("Uuid", session.getUuid());
        }
        return headers;
    }

    /**
     * A new callback is built per send. A transport IOException maps to -1. Any exception while
     * reading or handling the body maps to -2, for example malformed JSON, a missing status field
     * or a parseData that throws.
     */
    protected Callback buildCallback() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into a String. Results leave this thread only through
                    // postResult's postValue.
                    handleResponse(response.code(), response.body().string());
                } catch (Exception e) {
                    BaseRequest.this.handleFailure(-2);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Picks one of four outcomes. HTTP 200 with envelope status 200 carries the parsed data. HTTP
     * 200 with another status carries that status and its message. HTTP 200 whose body is not a
     * JSON object carries status -2. Any other HTTP code carries only that code. For example, HTTP
     * 200 with {"status":403,"message":"x"} posts code 200 with a status of 403 and message "x".
     */
    protected void handleResponse(int code, String strings) {
        Logger.debug(TAG, "response=" + buildUrl());
        if (code == 200) {
            JsonElement jsonElement = new JsonParser().parse(strings);
            Logger.debug(TAG, jsonElement != null ? jsonElement.toString() : new String(strings));
            if (jsonElement != null && jsonElement.isJsonObject()) {
                JsonObject obj = jsonElement.getAsJsonObject();
                // A missing status field makes get return null, and the call throws; onResponse
                // turns that into handleFailure(-2).
                int status = obj.get("status").getAsInt();
                if (status == 200) {
                    // If the key is missing, parseData receives null and has to handle it or throw
                    // into the -2 path.
                    JsonElement element = obj.get(getDataKey());
                    postResult(new Resource(code, new ResponseStatus(status), parseData(element)));
                } else {
                    JsonElement message = obj.get("message");
                    // A missing message becomes an empty string.
                    postResult(new Resource(code, new ResponseStatus(status, message != null ? message.getAsString() : "")));
                }
            } else {
                postResult(new Resource(code, new ResponseStatus(-2)));
            }
        } else {
            Logger.debug(TAG, "http error code=" + code + " message=" + new String(strings));
            // Only 401 and 402 are also reported to session; every other error code reaches the
            // observer alone.
            if (code == 401 || code == 402) {
                session.notifyResult(code);
            }
            postResult(new Resource(code));
        }
    }

    /**
     * code is -1 after a transport failure or -2 after an exception while handling a response.
     */
    protected void handleFailure(int code) {
        Logger.debug(TAG, "response=" + buildUrl() + " onFail=" + code + " code=" + code);
        postResult(new Resource(code));
    }

    /**
     * postValue may be called from any thread and delivers on the main thread. Values posted in
     * quick succession can be merged, so an observer sees only the last one.
     */
    private void postResult(Resource resource) {
        if (liveData != null) {
            liveData.postValue(resource);
        }
    }

    /**
     * elem is the envelope member under getDataKey() and may be null. The value returned becomes
     * the Resource's data.
     */
    protected abstract T parseData(JsonElement elem);

    protected abstract Map getParams();

    protected abstract String getPath();

    /**
     * Subclasses override this to read the payload from another envelope member.
     */
    @NonNull
    public String getDataKey() {
        return "data";
    }
}
