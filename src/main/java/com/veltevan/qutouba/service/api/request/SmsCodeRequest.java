/*
 * Requests an SMS verification code, choosing the path and phone format from the country code.
 * Code "86" uses one endpoint with the bare number. Any other code uses a second endpoint with the
 * code prefixed to the number. The reply is not read and yields true.
 */
package com.veltevan.qutouba.service.api.request;

import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.veltevan.qutouba.service.base.ConditionalBodyRequest;
import com.veltevan.qutouba.service.data.Resource;

import java.util.HashMap;
import java.util.Map;

public class SmsCodeRequest extends ConditionalBodyRequest {
    private String phone;
    private String countryCode;

    public SmsCodeRequest(MediatorLiveData<Resource<Boolean>> resource, String phone, String countryCode) {
        super(resource);
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    protected String getPath() {
        // 国内
        if (TextUtils.equals(countryCode, "86")) {
            return "/api/auth_verify_code";
        }
    // 国外
    return "/api/aliyun/get_code";
}

@Override
protected Map getParams() {
    // Starts from the shared map from createParams and adds the phone under the same key on either
    // branch.
    HashMap params = createParams();
    // 国内
    if (TextUtils.equals(countryCode, "86")) {
        params.put("phone", phone);
    } else
        // 国外
    {
        // Joined with no separator, so code 1 and phone 5551234 send "15551234". A null code also
        // lands here, since TextUtils.equals finds null unequal to "86".
        params.put("phone", countryCode + phone);
    }
    return params;
}

    @Override
    protected Object parseData(JsonElement data) {
        return parseBoolean(data);
    }

    protected Boolean parseBoolean(JsonElement data) {
        return true;
    }
}
