/*
 * Base for the app's view models. It takes the ServiceManager at construction and exposes the
 * current user's id, avatar, nickname and token from it through final getters that subclasses
 * cannot override.
 */
package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.core.ServiceManager;

public abstract class BaseViewModel extends AndroidViewModel {

    protected ServiceManager services;

    public BaseViewModel(@NonNull Application application) {
        super(application);

        // Subclasses read their repositories from this field in their own constructors, which
        // works because super has already set it.
        this.services = ServiceManager.getInstance();
    }

    /**
     * Each returns the current session's value of that name from the manager.
     */
    public final int getUserId(){
        return services.getCurrentUserId();
    }

    public final String getAvatar(){
        return services.getCurrentAvatar();
    }

    public final String getNickname(){
        return services.getCurrentNickname();
    }

    public final String getAccessToken(){
        return services.getCurrentToken();
    }
}
