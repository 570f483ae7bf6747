/*
 * Places an order in the points store. The price, score cost, subject and body are sent together
 * with the user id read from the inherited session, and the server's reply is returned as a plain
 * string.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分商城购买商品
 */
public class PurchaseRequest extends ConditionalBodyRequest {
    private float price;
    private int score;
    private int amount;
    private String subject;
    private String body;

    public PurchaseRequest(MediatorLiveData<Resource<String>> liveData, float price, int score, int amount, String subject, String body) {
        super(liveData);
        this.price = price;
        this.score = score;
        this.amount = amount;
        this.subject = subject;
        this.body = body;
    }

    @Override
    protected String getPath() {
        return "/api/android/purchase";
    }

    @Override
    protected String parseData(JsonElement jsonElement) {
        // getAsString requires the response element to be a JSON primitive; an object or an array
        // makes Gson throw.
        return jsonElement.getAsString();
    }

    @Override
    protected Map getParams() {
        HashMap params = createParams();
        params.put("uid", String.valueOf(session.getCurrentUserId()));
        // A float renders with a decimal point, so 10f becomes "10.0" and 9.9f becomes "9.9".
        params.put("price", String.valueOf(price));
        params.put("score", String.valueOf(score));
        params.put("body", body);
        params.put("subject", subject);
        return params;
    }
}
