/*
 * Binds a phone number by sending it with its SMS verification code to /api/user/phone, and
 * returns true for any parsed response.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */
public class PhoneBindRequest extends ConditionalBodyRequest {
    private String phone;
    /**
     * Stored from the constructor's smsVerifyCode argument and sent as sms_verify_code.
     */
    private String smsCode;

    public PhoneBindRequest(MediatorLiveData<Resource<Boolean>> liveData,
                            String phone,
                            String smsVerifyCode) {
        super(liveData);
        this.phone = phone;
        this.smsCode = smsVerifyCode;
    }

    @Override
    protected String getPath() {
        return "/api/user/phone";
    }

    @Override
    protected Map getParams() {
        // Uses a new HashMap rather than createParams(), so only phone and sms_verify_code are
        // put. Null values are stored as they are, since HashMap accepts them.
        HashMap params = new HashMap();
        params.put("phone", phone);
        params.put("sms_verify_code", smsCode);
        return params;
    }

    @Override
    protected Boolean parseData(JsonElement jsonElement) {
        return true;
    }
}
