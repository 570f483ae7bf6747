package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.UserRepository;

/**
 * 举报与反馈viewModel
 */
public class ReportViewModel extends BaseViewModel {

    private UserRepository userRepository;

    public ReportViewModel(@NonNull Application application) {
        super(application);

        this.userRepository = services.getUserRepository();
    }

    /**
     * Each call hands the work to the repository and returns the repository's LiveData. Nothing is
     * kept here between calls.
     */
    public LiveData<Resource<Boolean>> report(Report report) {
        return userRepository.report(report);
    }

    public LiveData<Resource<Boolean>> sendFeedback(String content) {
        return userRepository.sendFeedback(content);
    }
}
