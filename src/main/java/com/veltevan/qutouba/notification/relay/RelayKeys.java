/*
 * Names the extras that RelayNotifier puts on the relay intent, plus the value it stores under the
 * type key.
 */
package com.veltevan.qutouba.notification.relay;

public interface RelayKeys {
    String TYPE_KEY = "RELAY_TYPE";
    String DATA_KEY = "RELAY_DATA";
    String SUB_DATA_KEY = "RELAY_SUB_DATA";

    interface RelayDefaults {
        String value = "";
    }
}
