package com.veltevan.qutouba.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    protected Context appContext;

    protected Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appContext = getApplicationContext();
        // After super.onCreate, so from here on App.getInstance and App.getContext return this
        // application.
        App.init(this);
    }
}
