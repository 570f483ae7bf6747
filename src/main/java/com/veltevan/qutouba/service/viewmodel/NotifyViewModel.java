package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.ad.NoticeItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.UserRepository;

import java.util.List;

/**
 * 通知viewModel: thread notifications, system notices, marking them read, and the scroll-to-top
 * signal the main tabs of one activity share.
 */
public class NotifyViewModel extends BaseViewModel {

    private UserRepository userRepository;
    /**
     * Shared by every screen that gets this view model from the same owner. Nothing resets it to
     * false, so a new observer receives the last true at once.
     */
    private MutableLiveData<Boolean> scrollToTop = new MutableLiveData<>();

    public NotifyViewModel(@NonNull Application application) {
        super(application);

        this.userRepository = services.getUserRepository();
    }

    public UserRepository getRepository() {
        return userRepository;
    }

    /**
     * min is passed through unchanged, so a null reaches the repository as null; count goes along
     * as given.
     */
    public LiveData<Resource<List<FeedNotice>>> getFeedNotifications(Integer min, int count) {
        return userRepository.loadNotifications(min, count);
    }

    public LiveData<Resource<List<NoticeItem>>> getSysNotifications(Integer min, int count) {
        return userRepository.loadNotices(min, count);
    }

    /**
     * key is the read-time setting of one list, e.g. "notification_time" or "notice_time".
     */
    public LiveData<Resource<Boolean>> clearNotifications(String key) {
        return userRepository.updateUserConfig(key);
    }

    public LiveData<Boolean> getScrollToTop() {
        return scrollToTop;
    }

    /**
     * setValue must run on the main thread, because LiveData throws when it is called from any
     * other thread.
     */
    public void refresh() {
        scrollToTop.setValue(true);
    }
}
