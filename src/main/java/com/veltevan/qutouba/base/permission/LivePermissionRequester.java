/*
 * Adds LiveData results on top of PermissionRequester. Each request code maps to one
 * MutableLiveData, which is created when a request starts. When the base class reports the result,
 * the entry is removed from the map and given the granted flag.
 */
package com.veltevan.qutouba.base.permission;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/** Supports the implementation of the permission assistant for LiveData */
public class LivePermissionRequester extends PermissionRequester {

    private final SparseArray<MutableLiveData<Boolean>> liveResults = new SparseArray<>();

    public LivePermissionRequester(Activity activity) {
        super(activity);
    }

    public LivePermissionRequester(Fragment fragment) {
        super(fragment);
    }

    private LiveData<Boolean> getLiveData(int requestCode) {
        // Repeated calls with the same code before a result share one LiveData.
        MutableLiveData<Boolean> liveData = liveResults.get(requestCode);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            liveResults.put(requestCode, liveData);
        }
        return liveData;
    }

    private void removeLiveData(int requestCode, boolean result) {
        MutableLiveData<Boolean> liveData = liveResults.get(requestCode);
        if (liveData != null) {
            // The entry is removed before setValue, so an observer that requests again with the
            // same code gets a new LiveData.
            liveResults.remove(requestCode);
            liveData.setValue(result);
        }
    }

    /** Apply for authorization of a permission. */
    public final LiveData<Boolean> requestLive(int requestCode, String permission) {
        // Registered before request runs because, for an already granted permission, request
        // reports the result synchronously and removeLiveData must find the entry; observers
        // attached later still receive that current value.
        LiveData<Boolean> liveData = getLiveData(requestCode);
        request(requestCode, permission);
        return liveData;
    }

    /** Apply for authorization of a set of permissions. */
    public final LiveData<Boolean> requestLive(int requestCode, String[] permissions) {
        LiveData<Boolean> liveData = getLiveData(requestCode);
        request(requestCode, permissions);
        return liveData;
    }

    @Override
    protected void onPermissionResult(int requestCode, boolean granted) {
        super.onPermissionResult(requestCode, granted);
        removeLiveData(requestCode, granted);
    }

}
