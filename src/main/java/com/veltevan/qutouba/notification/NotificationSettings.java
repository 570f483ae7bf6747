/*
 * Reads the ring and vibrate switches from a SettingRepository that is cached once ServiceManager
 * returns a non-null one; until then each read asks again. Without a repository each flag is true,
 * and the repository itself is queried with true as the default. preload fills the cache early,
 * and reset clears it so the next read fetches it again.
 */
package com.veltevan.qutouba.notification;

import android.support.annotation.Nullable;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.repository.SettingRepository;

public class NotificationSettings {
    private static SettingRepository cachedSettings;

    @Nullable
    private static SettingRepository loadSettings() {
        if (cachedSettings == null) {
            cachedSettings = ServiceManager.getInstance().getSettingRepository();
        }
        return cachedSettings;
    }

    public static void preload() {
        loadSettings();
    }

    public static void reset() {
        cachedSettings = null;
    }

    private static boolean getFlag(String key) {
        boolean flag = true;
        SettingRepository settings = loadSettings();
        if (settings != null) {
            flag = settings.getBoolean(key, true);
        }
        return flag;
    }

    public static boolean isRingEnabled() {
        return getFlag("NOTIFY_RING");
    }

    public static boolean isVibrateEnabled() {
        return getFlag("NOTIFY_VIBRATE");
    }
}
