/*
 * Builds and holds one instance of each repository for a single ServiceManager and TaskDispatcher
 * pair. The constructor creates all seven at once, each given the same manager and dispatcher, and
 * the getters then hand out those same instances. So every caller of a getter shares that
 * repository's state, such as the LiveData channels kept in UserRepository.
 */
package com.veltevan.qutouba.service.repository;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;

public class RepositoryHolder {

    private ServiceManager services;
    private TaskDispatcher dispatcher;

    private AccountViewModel authRepository;
    private SettingRepository settingRepository;
    private DetailRepository detailRepository;
    private ItemViewModel feedRepository;
    private UserRepository userRepository;
    private MarketRepository marketRepository;
    private EventViewModel pointRepository;

    public RepositoryHolder(ServiceManager services, TaskDispatcher dispatcher){
        this.services = services;
        this.dispatcher = dispatcher;

        // Runs only after both fields are assigned, because every repository constructor receives
        // them; calling it earlier would hand each repository nulls.
        initRepositories();
    }

    private void initRepositories(){
        authRepository = new AccountViewModel(services, dispatcher);
        settingRepository = new SettingRepository(services, dispatcher);
        detailRepository = new DetailRepository(services, dispatcher);
        feedRepository = new ItemViewModel(services, dispatcher);
        userRepository = new UserRepository(services, dispatcher);
        marketRepository = new MarketRepository(services, dispatcher);
        pointRepository = new EventViewModel(services, dispatcher);
    }

    public final AccountViewModel getAuthRepository(){
        return authRepository;
    }

    /**
     * Calls release on the auth repository alone; the other six repositories are left as they are.
     */
    public void release(){
        authRepository.release();
    }

    public final SettingRepository getSettingRepository() {
        return settingRepository;
    }

    public final DetailRepository getDetailRepository() {
        return detailRepository;
    }

    public final ItemViewModel getFeedRepository() {
        return feedRepository;
    }

    public final UserRepository getUserRepository() {
        return userRepository;
    }

    public final MarketRepository getMarketRepository() {
        return marketRepository;
    }

    public final EventViewModel getPointRepository() {
        return pointRepository;
    }
}
