package com.veltevan.qutouba.service.repository;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;

public abstract class BaseRepository {

    protected TaskDispatcher store;
    protected ServiceManager manager;

    public BaseRepository(ServiceManager manager, TaskDispatcher store){
        this.manager = manager;
        this.store = store;
    }

    /**
     * Each accessor forwards to a ServiceManager getter whose name differs from the one here, so
     * the pairing is the only source of truth for which value is returned.
     */
    public String getAccessToken(){
        return manager.getCurrentToken();
    }

    public String getDeviceId(){
        return manager.getCurrentPhone();
    }

    public String getChannel(){
        return manager.getCurrentAvatar();
    }

    /**
     * Returns the manager's current user id, with no check of its range.
     */
    public int getUserId(){
        return manager.getCurrentUserId();
    }

    public String getAppVersion(){
        return manager.getCurrentNickname();
    }

    public abstract void release();
}
