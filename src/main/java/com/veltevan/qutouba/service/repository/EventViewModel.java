/*
 * Passes two one-off requests to the dispatcher, each through a new LiveData that is returned to
 * the caller. It holds no state of its own, which is why release does nothing.
 */
package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.data.Resource;

public class EventViewModel extends BaseRepository {
    public EventViewModel(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    @Override
    public void release() {

    }

    /**
     * All five arguments go unchanged to the dispatcher's loadReport, which fills the returned
     * LiveData.
     */
    public LiveData<Resource<String>> fetchNote(float rating, int note, int status, String remark, String extra) {
        final MediatorLiveData<Resource<String>> live = new MediatorLiveData<>();
        dispatcher.loadReport(live, rating, note, status, remark, extra);
        return live;
    }

    public LiveData<Resource<Integer>> loadUserScore() {
        final MediatorLiveData<Resource<Integer>> live = new MediatorLiveData<>();
        dispatcher.loadUserScore(live);
        return live;
    }
}
