package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.ad.SettingKeys;
import com.veltevan.qutouba.service.repository.SettingRepository;

/**
 * 设置viewModel: the notification ring and vibrate switches, both on until turned off.
 */
public class SettingViewModel extends BaseViewModel {

    private SettingRepository settingRepository;

    public SettingViewModel(@NonNull Application application) {
        super(application);

        this.settingRepository = services.getSettingRepository();
    }

    public boolean isRingOn() {
        // Default true, so a switch that was never written reads as on.
        return settingRepository.getBoolean(SettingKeys.RING_KEY, true);
    }

    public boolean isVibrateOn() {
        return settingRepository.getBoolean(SettingKeys.VIBRATE_KEY, true);
    }

    public void setRingOn(boolean on) {
        // Written under the same key isRingOn reads, with the same true default on the read side.
        settingRepository.putBoolean(SettingKeys.RING_KEY, on);
    }

    public void setVibrateOn(boolean on) {
        settingRepository.putBoolean(SettingKeys.VIBRATE_KEY, on);
    }
}
