/*
 * Wraps one shared OkHttp client in a process-wide singleton and offers GET, POST, PUT and DELETE
 * helpers. Each public method builds a Request through a private build helper, which copies
 * optional headers through addHeaders. postJson and postBytes then run the call on the calling
 * thread, return the Response and throw IOException. The other methods enqueue the call, and
 * OkHttp invokes the Callback on its own threads. Form variants turn a map into a url-encoded
 * body, while the JSON and byte variants send a string or a byte array under a fixed media type.
 */
package com.veltevan.qutouba.service.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    /**
     * These media types become the Content-Type of the string and byte bodies built below.
     */
    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public final static MediaType OCTET_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");

    /**
     * Created eagerly when the class loads, so every caller shares one client, its connection pool
     * and its dispatcher.
     */
    private final static HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient client;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    private HttpManager() {
        // retryOnConnectionFailure lets OkHttp retry a request without notice after certain
        // connection problems.
        this.client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
    }

    /**
     * Closes and removes idle pooled connections so that later calls open fresh ones; connections
     * in use are left alone.
     */
    public void evictConnections() {
        this.client.connectionPool().evictAll();
    }

    private OkHttpClient getClient() {
        return this.client;
    }


    private Request buildGet(String url, Map<String, String> headers) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        addHeaders(reqBuilder, headers);
        return reqBuilder.build();
    }

    /**
     * Passes null headers, which addHeaders treats as none.
     */
    private Request buildPostRequest(String url, RequestBody body) {
        return buildPostRequestWithHeaders(url, null, body);
    }

    private Request buildPostRequestWithHeaders(String url, Map<String, String> headers, RequestBody body) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        addHeaders(reqBuilder, headers);
        reqBuilder.post(body);
        return reqBuilder.build();
    }

    private Request buildPut(String url, Map<String, String> headers, RequestBody body) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        addHeaders(reqBuilder, headers);
        reqBuilder.put(body);
        return reqBuilder.build();
    }

    private Request buildDelete(String url, Map<String, String> headers, RequestBody body) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        addHeaders(reqBuilder, headers);
        reqBuilder.delete(body);
        return reqBuilder.build();
    }

    /**
     * addHeader appends rather than replaces, so a name already on the builder gains a second
     * value. OkHttp rejects a null header name or value with an exception.
     */
    private void addHeaders(Request.Builder reqBuilder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            reqBuilder.addHeader(entry.getKey(), entry.getValue());
        }
    }


    public void get(String url, Callback callback) {
        getWithHeaders(url, null, callback);
    }

    public void getWithHeaders(String url, Map<String, String> headers, Callback callback) {
        getClient().newCall(buildGet(url, headers)).enqueue(callback);
    }


    /**
     * Blocks until the response arrives, so it must not run on Android's main thread, and the
     * caller must close the returned Response.
     */
    public Response postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        return getClient().newCall(buildPostRequest(url, body)).execute();
    }

    /**
     * Returns at once. OkHttp later calls onResponse or onFailure on a background thread.
     */
    public void postJsonAsync(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        getClient().newCall(buildPostRequest(url, body)).enqueue(callback);
    }

    /**
     * A null formParams sends an empty form body. FormBody.Builder.add throws if any map value is
     * null.
     */
    public void postForm(String url, Map<String, String> formParams, Map<String, String> headers, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }

        RequestBody formBody = builder.build();
        getClient().newCall(buildPostRequestWithHeaders(url, headers, formBody)).enqueue(callback);
    }


    /**
     * Same form building as postForm, sent with the PUT method.
     */
    public void putForm(String url, Map<String, String> formParams, Map<String, String> headers, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();

        if (formParams != null) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }

        RequestBody formBody = builder.build();
        getClient().newCall(buildPut(url, headers, formBody)).enqueue(callback);
    }

    /**
     * The body is built even when formParams is null, so the DELETE request then carries an empty
     * form.
     */
    public void deleteForm(String url, Map<String, String> formParams, Map<String, String> headers, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();

        if (formParams != null) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }

        RequestBody formBody = builder.build();
        getClient().newCall(buildDelete(url, headers, formBody)).enqueue(callback);
    }

    /**
     * The caller supplies the body, which sets its own content type; headers may be null.
     */
    public void postBody(String url, RequestBody body, Map<String, String> headers, Callback callback) {
        getClient().newCall(buildPostRequestWithHeaders(url, headers, body)).enqueue(callback);
    }

    /**
     * Synchronous like postJson: the byte array is the whole body, and the caller must close the
     * Response.
     */
    public Response postBytes(String url, byte[] bytes) throws IOException {
        RequestBody body = RequestBody.create(OCTET_TYPE, bytes);
        return getClient().newCall(buildPostRequest(url, body)).execute();
    }

    public void postBytesAsync(String url, byte[] bytes, Callback callback) {
        RequestBody body = RequestBody.create(OCTET_TYPE, bytes);
        getClient().newCall(buildPostRequest(url, body)).enqueue(callback);
    }

}
