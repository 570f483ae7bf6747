/*
 * Pairs a phone number with the SMS code entered for it and turns them into a two-entry map whose
 * code key is sms_verify_code.
 */
package com.veltevan.qutouba.service.account.request;

import java.util.HashMap;
import java.util.Map;

public class PhoneVerifyParams {
    private String phone;
    private String smsVerifyCode;

    public PhoneVerifyParams(String phone, String smsVerifyCode) {
        this.phone = phone;
        this.smsVerifyCode = smsVerifyCode;
    }

    public String getPhone() {
        return phone;
    }

    public Map toMap() {
        Map<String, String> params = new HashMap<>(2);
        params.put("phone", phone);
        params.put("sms_verify_code", smsVerifyCode);
        return params;
    }
}
