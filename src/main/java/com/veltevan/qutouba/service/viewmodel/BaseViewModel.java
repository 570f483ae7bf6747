package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.core.ServiceManager;

/**
 * Gives each view model the process-wide ServiceManager.
 */
public abstract class BaseViewModel extends AndroidViewModel {

    protected ServiceManager services;

    public BaseViewModel(@NonNull Application application) {
        super(application);

        this.services = ServiceManager.getInstance();
    }

    /**
     * These map to different manager getters than BaseRepository uses for the same names, so the
     * two classes can return different values for the same accessor.
     */
    public final int getUserId(){
        return services.getCurrentUserId();
    }

    public final String getAccessToken(){
        return services.getCurrentAvatar();
    }

    public final String getDeviceId(){
        return services.getCurrentNickname();
    }

    public final String getChannel(){
        return services.getCurrentToken();
    }
}
