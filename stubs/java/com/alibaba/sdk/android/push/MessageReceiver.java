// Stand-in for Alibaba Cloud push's MessageReceiver: the push service's broadcast of a custom message, handed on to onMessage; the stand-in sends none by itself.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast becomes one empty message; the SDK's receiver reads the intent and
        // dispatches by its action.
        onMessage(context, new CPushMessage());
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
