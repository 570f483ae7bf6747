/*
 * Drives sign-in and account screens. It forwards login, follow, blacklist and profile requests to
 * the shared auth repository and keeps a status value derived from the session. It also caches ad
 * configuration JSON in the "Auth" SharedPreferences. The constructor hooks statusData to the
 * repository's session LiveData, so statusData follows the session only while statusData itself
 * has an active observer. fetchAdInfo stores one emission of the app config, and getAdInfo and
 * hasAdInfo later read it back through JsonUtils.
 */
package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.service.ad.AdInfo;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.ad.DeviceInfo;
import com.veltevan.qutouba.service.ad.Followee;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.json.JsonUtils;
import com.veltevan.qutouba.service.repository.AccountViewModel;

import java.util.List;

/**
 * 用户登录viewModel
 */
public class AuthViewModel extends BaseViewModel {

    /**
     * Key under which the ad JSON is stored in the "Auth" preferences.
     */
    public static final String AD_KEY = "Ad_key_xx_oo";

    /**
     * Status codes held in statusData: the session observer sets STATE_RUNNING and resetStatus
     * sets STATE_DONE. Nothing here sets STATE_IDLE, so before either event statusData has no
     * value at all.
     */
    public interface AuthState {
        int STATE_IDLE = 0;
        int STATE_RUNNING = 1;
        int STATE_DONE = 2;
    }

    private AccountViewModel authRepository;

    private MediatorLiveData<Integer> statusData = new MediatorLiveData<>();

    public AuthViewModel(@NonNull Application application) {
        super(application);

        this.authRepository = services.getAuthRepository();
        // A signed-in user without a nickname still has the profile to fill in.
        statusData.addSource(authRepository.getSession(), new Observer<Resource<UserSession>>() {
            @Override
            public void onChanged(@Nullable Resource<UserSession> resource) {
                // Reads the session from each emission and moves the status to running when the
                // state is active and the nickname is null or empty; any other session leaves the
                // status as it was rather than resetting it.
                UserSession session = resource.getData();
                if (session.state == UserSession.UserState.STATE_ACTIVE && TextUtils.isEmpty(session.nickname)) {
                    statusData.setValue(AuthState.STATE_RUNNING);
                }
            }
        });
    }

    public AccountViewModel getAuthRepository(){
        return authRepository;
    }

    public LiveData<Integer> getStatusData(){
        return statusData;
    }

    /**
     * Marks the profile step finished; a later active session with no nickname sets it back to
     * running.
     */
    public void resetStatus(){
        statusData.setValue(AuthState.STATE_DONE);
    }

    public LiveData<Resource<UserInfo>> loadUserInfo(int id){
        return authRepository.loadUserDetail(id);
    }

    public LiveData<Resource<List<Followee>>> loadFollowees(Integer userId, int count){
        return authRepository.loadFollowees(userId, count);
    }

    public LiveData<Resource<List<BlacklistItem>>> loadBlacklist(Integer blacklistId, int count){
        return authRepository.loadBlacklist(blacklistId, count);
    }

    public LiveData<Resource<List<Comment>>> loadFollowers(Integer userId, int count){
        return authRepository.loadFollowers(userId, count);
    }

    public LiveData<Resource<UserSession>> loginByPhone(PhoneVerifyParams params){
        return authRepository.loginByPhone(params);
    }

    public LiveData<Resource<UserSession>> loginByThirdParty(int authType, String thirdPartyId, String accessToken, String nickname, String avatar){
        return authRepository.loginByThirdParty(authType, thirdPartyId, accessToken, nickname, avatar);
    }

    public LiveData<Resource<Boolean>> reportShared(){
        return authRepository.reportShared();
    }

    public LiveData<Resource<Boolean>> uploadPushConfig(DeviceInfo pushConfig){
        return authRepository.uploadPushConfig(pushConfig);
    }

    public LiveData<Resource<Boolean>> bindPhone(String phone, String smsCode){
        return authRepository.bindPhone(phone, smsCode);
    }

    /**
     * Opens the "Auth" preferences in private mode on each call rather than caching them.
     */
    private static SharedPreferences getAuthPrefs(){
        return App.getInstance().getSharedPreferences("Auth", 0);
    }

    /**
     * True only when stored ad info exists and its key is non-empty.
     */
    public boolean hasAdInfo(){
        // Goes through getAdInfo, so the stored JSON is parsed again on every call.
        AdInfo item = getAdInfo();

        if(item == null){
            return false;
        }

        return !(TextUtils.isEmpty(item.getKey()));
    }

    public AdInfo getAdInfo(){
        // An absent key reads as "", which is treated the same as no stored ad.
        String value = getAuthPrefs().getString(AD_KEY, "");

        if(TextUtils.isEmpty(value)){
            return null;
        }

        // Parses to a tree first, then binds AdInfo through the shared Gson, whose factory calls
        // afterRead if AdInfo implements PostReadCallback; malformed JSON throws instead of
        // returning null.
        return JsonUtils.fromJson(new JsonParser().parse(value), AdInfo.class);
    }

    public void fetchAdInfo() {
        final LiveData<Resource<String>> source = authRepository.loadAppConfig();

        // observeForever needs no lifecycle owner, so the observer stays registered until
        // saveAdInfo removes it on the first emission.
        source.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                saveAdInfo((Resource<String>) o);
            }

            public void saveAdInfo(@Nullable Resource<String> data){
                // Removed before saving so a later emission cannot overwrite the ad.
                source.removeObserver(this);

                // Stores the first emission's data as is; a null string leaves the key absent,
                // which getAdInfo then reports as no ad.
                String adJson = data.getData();
                SharedPreferences.Editor editor = getAuthPrefs().edit();
                editor.putString(AD_KEY, adJson);
                editor.apply();
            }
        });
    }
}
