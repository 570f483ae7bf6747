package com.veltevan.qutouba.base;

import android.app.Application;
import android.content.Context;

/**
 * The running application, set by BaseApplication when it is created.
 */
public final class App {

    private static Application instance;

    /**
     * Package-private so that only BaseApplication, in this package, sets the instance.
     */
    static void init(Application application) {
        instance = application;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before BaseApplication.onCreate has run init.
        return instance.getApplicationContext();
    }
}
