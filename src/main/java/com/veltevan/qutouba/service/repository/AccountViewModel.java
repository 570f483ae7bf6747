/*
 * Holds the current login session as LiveData and runs a profile refresh loop driven by it. init
 * asks the dispatcher to load the stored session into sessionLiveData and registers an observer.
 * That observer routes each successful value by its state: STARTED and ACTIVE hand the session to
 * the manager and start polling, while EXPIRED and STOPPED cancel polling. pollProfile requests
 * the user detail every POLL_INTERVAL_MS on a main-thread handler, publishes it through
 * profileLiveData and turns a 401 answer into an expired session. The other methods each create a
 * fresh LiveData, give it to the dispatcher to fill and return it.
 */
package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.ad.DeviceInfo;
import com.veltevan.qutouba.service.ad.Followee;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.data.ResponseStatus;

import java.util.List;

public class AccountViewModel extends BaseRepository {

    /**
     * Single channel for session changes. init, expireSession, pauseSession, saveSession and
     * release all feed it, and the observer from observeSession reacts to each value.
     */
    private MediatorLiveData<Resource<UserSession>> sessionLiveData = new MediatorLiveData<>();
    /**
     * Bound to the main looper, so pollRunnable and the LiveData calls it triggers run on the main
     * thread, where setValue is allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is always posted and removed. removeCallbacks matches by identity, so a
     * new Runnable would escape cancellation.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollProfile();
        }
    };
    /**
     * Delay in milliseconds between polls. 5000 gives roughly one profile request every 5 seconds
     * while polling runs.
     */
    public static final int POLL_INTERVAL_MS = 5000;
    public AccountViewModel(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    public void init() {
        // The call order is not critical. observeForever hands the current value to a newly added
        // observer, so a session set before registration is still processed.
        dispatcher.loadCurrentInfo(sessionLiveData);
        observeSession();
    }

    private void observeSession() {
        // observeForever needs no lifecycle owner, so session changes are handled even when no
        // screen is observing.
        sessionLiveData.observeForever(new Observer<Resource<UserSession>>() {
            @Override
            public void onChanged(@Nullable Resource<UserSession> resource) {
                // Non-success values are ignored and leave polling as it was.
                if (resource.isSuccess()) {
                    final UserSession session = resource.getData();
                    handleSession(session);
                }
            }
        });
    }

    private void handleSession(UserSession session) {
        // Both STARTED and ACTIVE restart polling; each poll replaces the pending delayed run, so
        // repeated changes keep one poll loop.
        switch (session.state) {
            case UserSession.UserState.STATE_STARTED:
                manager.setCurrentInfo(session);
                pollProfile();
                break;
            case UserSession.UserState.STATE_ACTIVE:
                manager.setCurrentInfo(session);
                pollProfile();
                break;
            // Polling is left scheduled here. Only the manager is notified.
            case UserSession.UserState.STATE_PAUSED:
                manager.notifySuccess();
                break;
            case UserSession.UserState.STATE_EXPIRED:
                // Overwrites the stored login with a session whose uid is 0 and whose strings are
                // null, so a later load does not bring back the expired credentials.
                UserSession.save(new UserSession(UserSession.UserState.STATE_STOPPED));
                handler.removeCallbacks(pollRunnable);
                manager.notifyEmpty();
                break;
            case UserSession.UserState.STATE_STOPPED:
                handler.removeCallbacks(pollRunnable);
                break;
            default:
                break;
        }
    }

    private void pollProfile() {
        // With no user id there is nothing to fetch, so any pending run is dropped and the loop
        // ends.
        if (getUserId() == 0) {
            handler.removeCallbacks(pollRunnable);
            return;
        }
        // The answer arrives asynchronously. Success updates the profile, 401 expires the session,
        // and any other failure is left for the next poll to retry.
        loadUserDetail(getUserId()).observeForever(new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfo> resource) {
                if (resource.isSuccess() && resource.getData() != null) {
                    profileLiveData.setValue(resource.getData());
                } else if (resource.getCode() == 401){
                    expireSession();
                }
            }
        });
        // Removing before posting keeps one pending run. Example: a STARTED value at 0 s schedules
        // a run for 5 s, and an ACTIVE value at 2 s replaces it with a run at 7 s.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    /**
     * Field initializers run before the constructor body, so this exists before pollRunnable can
     * first fire, even though it is declared below.
     */
    private MediatorLiveData<UserInfo> profileLiveData = new MediatorLiveData<>();

    public LiveData<UserInfo> getProfile() {
        return profileLiveData;
    }
    public void setProfile(UserInfo info) {
        profileLiveData.setValue(info);
    }

    @Override
    public void release() {
        // Persisting an empty STOPPED session clears the stored login in the same way the expiry
        // path does.
        UserSession session = new UserSession(UserSession.UserState.STATE_STOPPED);
        UserSession.save(session);
        // postValue, because a 401 or 402 answer releases from the HTTP thread.
        sessionLiveData.postValue(new Resource<>(200, new ResponseStatus(200), session));
        // postValue delivers later, so polling is cancelled here directly instead of waiting for
        // the STOPPED branch.
        handler.removeCallbacks(pollRunnable);
    }

    public LiveData<Resource<UserSession>> getSession() {
        return sessionLiveData;
    }

    /**
     * Each request gets its own LiveData, so results of separate calls never mix. The dispatcher
     * is expected to set the result on it.
     */
    public LiveData<Resource<Boolean>> sendSmsCode(String phone, String countryCode) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.sendSmsCode(live, phone, countryCode);
        return live;
    }

    public LiveData<Resource<UserSession>> loginByPhone(final PhoneVerifyParams params) {
        final MediatorLiveData<Resource<UserSession>> live = new MediatorLiveData<>();
        dispatcher.loginByPhone(live, params);
        return live;
    }

    public LiveData<Resource<UserSession>> loginByThirdParty(int authType, String thirdPartyId, String accessToken, String nickname, String avatar) {
        final MediatorLiveData<Resource<UserSession>> live = new MediatorLiveData<>();
        dispatcher.loginByThirdParty(live, authType, thirdPartyId, accessToken, nickname, avatar);
        return live;
    }

    public LiveData<Resource<Boolean>> bindPhone(String phone, String smsCode) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.bindPhone(live, phone, smsCode);
        return live;
    }

    public LiveData<Resource<String>> uploadAvatar(String filePath, boolean isRawValue) {
        final MediatorLiveData<Resource<String>> liveData = new MediatorLiveData<>();
        dispatcher.uploadAvatar(liveData, filePath, isRawValue);
        return liveData;
    }

    public LiveData<Resource<Boolean>> updateNick(String nickname) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.updateNickname(live, nickname);
        return live;
    }

    public LiveData<Resource<UserInfo>> loadUserDetail(int userId) {
        final MediatorLiveData<Resource<UserInfo>> live = new MediatorLiveData<>();
        dispatcher.loadUserDetail(live, userId);
        return live;
    }

    public LiveData<Resource<Boolean>> followUser(int userId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.followUser(live, userId);
        return live;
    }

    public LiveData<Resource<Boolean>> unfollowUser(int userId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.unfollowUser(live, userId);
        return live;
    }

    public LiveData<Resource<Boolean>> unfollowCategory(int catId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.unfollowCategory(live, catId);
        return live;
    }

    public LiveData<Resource<Boolean>> removeFromBlacklist(int userId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.removeFromBlacklist(live, userId);
        return live;
    }

    public LiveData<Resource<Boolean>> followCategory(int catId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.followCategory(live, catId);
        return live;
    }

    /**
     * Uses setValue, so it must be called on the main thread. pollProfile's observer calls it
     * there on a 401, which leads to the EXPIRED branch clearing storage and stopping the poll.
     */
    public void expireSession() {
        UserSession session = new UserSession(UserSession.UserState.STATE_EXPIRED);
        sessionLiveData.setValue(new Resource<>(200, new ResponseStatus(200), session));
    }
    public void pauseSession() {
        UserSession session = new UserSession(UserSession.UserState.STATE_PAUSED);
        sessionLiveData.setValue(new Resource<>(200, new ResponseStatus(200), session));
    }

    /**
     * Only publishes the session; it writes no preferences itself. The session's state picks the
     * branch, so an ACTIVE session restarts polling.
     */
    public void saveSession(UserSession info) {
        sessionLiveData.setValue(new Resource<>(200, new ResponseStatus(200), info));
    }

    public LiveData<Resource<List<Followee>>> loadFollowees(Integer userId, int count) {
        final MediatorLiveData<Resource<List<Followee>>> live = new MediatorLiveData<>();
        dispatcher.loadFollowees(live, userId, count);
        return live;
    }

    public LiveData<Resource<List<Comment>>> loadFollowers(Integer userId, int count) {
        final MediatorLiveData<Resource<List<Comment>>> live = new MediatorLiveData<>();
        dispatcher.loadFollowers(live, userId, count);
        return live;
    }

    public LiveData<Resource<Boolean>> reportShared() {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.reportShared(live);
        return live;
    }

    public LiveData<Resource<Boolean>> uploadPushConfig(DeviceInfo pushConfig) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.uploadPushConfig(live, pushConfig);
        return live;
    }

    public LiveData<Resource<String>> loadAppConfig() {
        final MediatorLiveData<Resource<String>> live = new MediatorLiveData<>();
        dispatcher.loadAppConfig(live);
        return live;
    }

    public LiveData<Resource<List<BlacklistItem>>> loadBlacklist(Integer blacklistId, int count) {
        final MediatorLiveData<Resource<List<BlacklistItem>>> live = new MediatorLiveData<>();
        dispatcher.loadBlacklist(live, blacklistId, count);
        return live;
    }

    public LiveData<Resource<List<AppConfig>>> loadFollowedCategories(int count) {
        final MediatorLiveData<Resource<List<AppConfig>>> live = new MediatorLiveData<>();
        dispatcher.loadFollowedCategories(live, count);
        return live;
    }

    /**
     * Shared among screens to broadcast a category whose follow status changed.
     */
    private MediatorLiveData<AppConfig> categoryFollowLiveData = new MediatorLiveData<>();

    public MediatorLiveData<AppConfig> getCategoryFollowChange() {
        return categoryFollowLiveData;
    }

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * runs, observers receive only the last one.
     */
    public void postCategoryFollowChange(AppConfig category) {
        categoryFollowLiveData.postValue(category);

    }
}
