package com.veltevan.qutouba.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call from a page through the bridge: {"action": ..., "data": {...}, "callbackId": ...}.
 */
public class JsMessage {

    private final String action;

    private final JSONObject data;

    private final String callbackId;

    JsMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        // The opt getters never throw on a missing key and fall back to defaults instead. data is
        // null when it is absent or is not an object.
        action = message.optString("action");
        data = message.optJSONObject("data");
        callbackId = message.optString("callbackId");
    }

    public String getAction() {
        return action;
    }

    public JSONObject getData() {
        return data;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
