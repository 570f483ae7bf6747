/*
 * Serves point-buying screens by handing purchase and balance requests to the point repository
 * from the ServiceManager. It also exposes the shared UserRepository, whose points channel other
 * screens observe as well.
 */
package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.EventViewModel;
import com.veltevan.qutouba.service.repository.UserRepository;

/**
 * Point purchase and balance calls go to the manager's point repository.
 */
public class BuyPointViewModel extends BaseViewModel {

    private EventViewModel pointRepository;
    private UserRepository userRepository;

    public BuyPointViewModel(@NonNull Application application) {
        super(application);

        this.pointRepository = services.getPointRepository();
        this.userRepository = services.getUserRepository();
    }

    public LiveData<Resource<String>> buyPoints(float price, int coins, int items, String request, String paid){
        // All five purchase arguments go to fetchNote unchanged and in the same order; no check of
        // price or counts happens here.
        return pointRepository.fetchNote(price, coins, items, request, paid);
    }

    public LiveData<Resource<Integer>> loadPointBalance(){
        return pointRepository.loadUserScore();
    }

    public UserRepository getUserRepository(){
        return userRepository;
    }
}
