// Stand-in for Alibaba Cloud push's BasicCustomPushNotification: how a pushed notification reminds the user.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private int remindType;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }
}
