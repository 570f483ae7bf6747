package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.ad.SettingKeys;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.DetailRepository;
import com.veltevan.qutouba.service.repository.SettingRepository;

/**
 * 升级viewModel: the update check and the time of the last one.
 */
public class UpgradeViewModel extends BaseViewModel {

    private DetailRepository detailRepository;
    private SettingRepository settingRepository;

    public UpgradeViewModel(@NonNull Application application) {
        super(application);

        this.detailRepository = services.getDetailRepository();
        this.settingRepository = services.getSettingRepository();
    }

    /**
     * The request is sent with the current user id (0 when nobody is signed in).
     */
    public LiveData<Resource<UpdateInfo>> checkUpdate(DeviceInfo request) {
        // Overwrites any uid the caller set, changing the passed request in place. Signed-out
        // users are sent as "0".
        request.setUid(String.valueOf(getUserId()));
        return detailRepository.checkUpdate(request);
    }

    public long getLastCheckTime() {
        // Reads 0 until finishRequest has stored a time at least once.
        return settingRepository.getLong(SettingKeys.LAST_CHECK_UPGRADE_TIME_KEY, 0);
    }

    public void finishRequest() {
        // Wall-clock milliseconds, the same unit getLastCheckTime returns. A change to the device
        // clock shifts the stored value.
        settingRepository.putLong(SettingKeys.LAST_CHECK_UPGRADE_TIME_KEY, System.currentTimeMillis());
    }
}
