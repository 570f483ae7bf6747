/*
 * Keeps one process-wide instance that owns the request dispatcher, the repository holder and the
 * signed-in user's session. Construction builds a TaskDispatcher, hands it and this manager to a
 * RepositoryHolder, takes the auth repository from that holder and calls its init. Repository
 * getters all delegate to the holder. Each notify method first calls release on the holder and
 * then passes an outcome to the single optional Listener. The getCurrent* accessors read the
 * stored UserSession and fall back to 0 or an empty string when none is set.
 */
package com.veltevan.qutouba.service.core;

import com.veltevan.qutouba.service.repository.AccountViewModel;
import com.veltevan.qutouba.service.repository.DetailRepository;
import com.veltevan.qutouba.service.repository.EventViewModel;
import com.veltevan.qutouba.service.repository.ItemViewModel;
import com.veltevan.qutouba.service.repository.MarketRepository;
import com.veltevan.qutouba.service.repository.RepositoryHolder;
import com.veltevan.qutouba.service.repository.SettingRepository;
import com.veltevan.qutouba.service.repository.UserRepository;
import com.veltevan.qutouba.service.account.UserSession;

public class ServiceManager {
    /**
     * Null until the first getInstance call. After that it holds the instance that every later
     * call returns.
     */
    public static ServiceManager instance;
    /**
     * Field initializers run in declaration order: the dispatcher must exist before
     * RepositoryHolder receives it, and the holder must exist before authRepository reads from it.
     * Reordering these three fields would pass null along.
     */
    private TaskDispatcher dispatcher = new TaskDispatcher(this);
    private RepositoryHolder repositories = new RepositoryHolder(this, dispatcher);
    private AccountViewModel authRepository = repositories.getAuthRepository();
    /**
     * Null until setCurrentInfo is called. The getters below check it, so reading user fields
     * never requires a session.
     */
    private UserSession currentInfo;
    private Listener listener;
    private String uuid;

    /**
     * Creates the singleton early so authRepository.init() runs at startup rather than on first use.
     */
    public static void init() {
        getInstance();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * The first call runs the private constructor, so authRepository.init() happens here. The
     * dispatcher receives this object during construction, but TaskDispatcher only stores the
     * reference.
     */
    public static ServiceManager getInstance(){
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * The body runs after all field initializers, so authRepository is already set when init is
     * called.
     */
    private ServiceManager() {
        authRepository.init();
    }

    public void notifySuccess() {
        // Release happens before the listener is told, and it still happens when no listener is
        // set.
        repositories.release();
        // Behaves the same as notifyResult(200).
        if (listener != null) listener.onResult(200);
    }

    public void notifyResult(int result) {
        repositories.release();
        if (listener != null) listener.onResult(result);
    }

    public void notifyEmpty() {
        repositories.release();
        if (listener != null) listener.onEmpty();
    }

    /**
     * The push uuid, which requests send as the Uuid header.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCurrentInfo(UserSession currentInfo) {
        this.currentInfo = currentInfo;
    }

    public UserSession getCurrentInfo() {
        return currentInfo;
    }

    public final int getCurrentUserId() {
        // Returns 0 when there is no session.
        return currentInfo != null ? currentInfo.userId : 0;
    }

    public final String getCurrentToken() {
        return currentInfo != null ? currentInfo.token : "";
    }

    public final String getCurrentPhone() {
        return currentInfo != null ? currentInfo.phone : "";
    }

    public final String getCurrentAvatar() {
        return currentInfo != null ? currentInfo.avatar : "";
    }

    public final String getCurrentNickname() {
        // Uses the session's trimmed nickname, not a raw field.
        return currentInfo != null ? currentInfo.getTrimmedNickname() : "";
    }

    /**
     * Callback for outcomes; onEmpty is separate from any result code.
     */
    public interface Listener {
        void onResult(int result);
        void onEmpty();
    }

    public AccountViewModel getAuthRepository() {
        return authRepository;
    }

    public SettingRepository getSettingRepository() {
        return this.repositories.getSettingRepository();
    }

    public DetailRepository getDetailRepository() {
        return this.repositories.getDetailRepository();
    }

    public ItemViewModel getFeedRepository() {
        return this.repositories.getFeedRepository();
    }

    public UserRepository getUserRepository() {
        return this.repositories.getUserRepository();
    }

    public final MarketRepository getMarketRepository() {
        return this.repositories.getMarketRepository();
    }

    public final EventViewModel getPointRepository() {
        return this.repositories.getPointRepository();
    }
}
