package com.veltevan.qutouba.service.repository;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;

public abstract class BaseRepository {

    protected TaskDispatcher dispatcher;
    protected ServiceManager manager;

    public BaseRepository(ServiceManager manager, TaskDispatcher dispatcher){
        this.manager = manager;
        this.dispatcher = dispatcher;
    }

    /**
     * Each accessor returns the current session's value of that name from the ServiceManager.
     */
    public String getAccessToken(){
        return manager.getCurrentToken();
    }

    public String getPhone(){
        return manager.getCurrentPhone();
    }

    public String getAvatar(){
        return manager.getCurrentAvatar();
    }

    /**
     * Returns the manager's current user id, with no check of its range.
     */
    public int getUserId(){
        return manager.getCurrentUserId();
    }

    public String getNickname(){
        return manager.getCurrentNickname();
    }

    public abstract void release();
}
