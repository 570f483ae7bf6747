/*
 * Exposes an app update check as LiveData: each call creates a new result holder, hands it with
 * the device info to the shared TaskDispatcher to fill, and returns it at once.
 */
package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.data.Resource;

public class DetailRepository extends BaseRepository {

    public DetailRepository(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    /**
     * Returns before the check completes, so results show up only through observation; each call
     * gets its own holder, so observers of an earlier call see nothing from a later one.
     */
    public LiveData<Resource<UpdateInfo>> checkUpdate(DeviceInfo deviceInfo){
        MediatorLiveData<Resource<UpdateInfo>> data = new MediatorLiveData<>();

        dispatcher.checkUpdate(data, deviceInfo);

        return data;
    }

    /**
     * Holds no state of its own beyond the base fields, so there is nothing to free here.
     */
    @Override
    public void release() {

    }
}
