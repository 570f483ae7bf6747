/*
 * Keeps one shared template Intent. setIntent must run before copyIntent, which returns a new copy
 * so that callers can add extras without changing the template.
 */
package com.veltevan.qutouba.notification.relay;

import android.content.Intent;
import android.support.annotation.NonNull;

public class RelayIntentHolder {
    private static Intent intent;

    public static void setIntent(Intent intent) {
        RelayIntentHolder.intent = intent;
    }

    protected static @NonNull Intent copyIntent() {
        return new Intent(intent);
    }

}
