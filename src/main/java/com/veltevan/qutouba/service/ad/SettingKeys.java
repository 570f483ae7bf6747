/*
 * String keys under which the ring, vibrate and last upgrade-check time settings are stored.
 */
package com.veltevan.qutouba.service.ad;

public class SettingKeys {

    public static final String RING_KEY = "NOTIFY_RING";

    public static final String VIBRATE_KEY = "NOTIFY_VIBRATE";

    public static final String LAST_CHECK_UPGRADE_TIME_KEY = "LAST_CHECK_UPGRADE_TIME";

}
