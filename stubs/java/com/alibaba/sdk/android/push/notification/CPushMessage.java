// Stand-in for Alibaba Cloud push's CPushMessage: a pushed custom message; the app reads none of its fields.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
