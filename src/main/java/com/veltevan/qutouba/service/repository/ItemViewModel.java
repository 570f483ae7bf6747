package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.util.Pair;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.Carousel;
import com.veltevan.qutouba.service.ad.Collection2;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;

import java.util.List;

/**
 * Keeps the feed items currently selected on screen and forwards item requests to the dispatcher,
 * each returning a new LiveData.
 */
public class ItemViewModel extends BaseRepository {

    /**
     * Two independent slots, so two feeds can be shown at once; release clears both to null.
     */
    private MediatorLiveData<Feed> primaryItem = new MediatorLiveData<>();
    private MediatorLiveData<Feed> secondaryItem = new MediatorLiveData<>();
    /**
     * Separate from the profile in AccountViewModel; values set here are not shared with it.
     */
    private MediatorLiveData<UserInfo> profileLiveData = new MediatorLiveData<>();
    public ItemViewModel(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    /**
     * Clears only the two item slots; profileLiveData keeps its last value.
     */
    @Override
    public void release() {
        // setValue must run on the main thread, so release must be called there.
        primaryItem.setValue(null);
        secondaryItem.setValue(null);
    }

    public void setPrimaryItem(Feed item) {
        primaryItem.setValue(item);
    }

    public LiveData<Feed> getPrimaryItem() {
        return primaryItem;
    }

    /**
     * Exposed as mutable MediatorLiveData, unlike getPrimaryItem, so callers can add sources or
     * set values directly.
     */
    public MediatorLiveData<Feed> getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(Feed item) {
        secondaryItem.setValue(item);
    }

    public void setProfile(UserInfo info) {
        profileLiveData.setValue(info);
    }

    public MediatorLiveData<UserInfo> getProfileLive() {
        return profileLiveData;
    }

    public LiveData<Resource<Feed>> loadFeed(Criteria criteria) {
        final MediatorLiveData<Resource<Feed>> live = new MediatorLiveData<>();
        dispatcher.createThread(live, criteria);
        return live;
    }

    /**
     * page is boxed and may be null; the dispatcher decides how null is treated.
     */
    public LiveData<Resource<List<Feed>>> loadFeeds(int suggestId, Integer page, int size) {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadThreads(live, suggestId, page, size);
        return live;
    }

    public LiveData<Resource<List<Feed>>> loadFeedList(Integer userId, Integer page, int size) {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadUserThreads(live, userId, page, size);
        return live;
    }

    /**
     * Result pairs the configuration with the feed list so both arrive in one update.
     */
    public LiveData<Resource<Pair<AppConfig, List<Feed>>>> loadFeedDetails(Integer feedId, Integer userId, int followStatus) {
        final MediatorLiveData<Resource<Pair<AppConfig, List<Feed>>>> live = new MediatorLiveData<>();
        dispatcher.loadCategoryThreads(live, feedId, userId, followStatus);
        return live;
    }

    public LiveData<Resource<Comment2>> loadComment(int feedId, String content, Integer userId) {
        final MediatorLiveData<Resource<Comment2>> live = new MediatorLiveData<>();
        dispatcher.createComment(live, feedId, content, userId);
        return live;
    }

    public LiveData<Resource<List<Comment2>>> loadComments(int feedId, Integer userId, int status) {
        final MediatorLiveData<Resource<List<Comment2>>> live = new MediatorLiveData<>();
        dispatcher.loadThreadComments(live, feedId, userId, status);
        return live;
    }

    public LiveData<Resource<Boolean>> updateStatus(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.praiseThread(live, status);
        return live;
    }

    public LiveData<Resource<Boolean>> clearStatus(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.unpraiseThread(live, status);
        return live;
    }

    public LiveData<Resource<Boolean>> updateRating(int feedId, int rating) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.rewardThread(live, feedId, rating);
        return live;
    }

    public LiveData<Resource<Boolean>> setVisibility(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.deleteComment(live, status);
        return live;
    }

    public LiveData<Resource<List<Banner>>> loadBanners(int adId, Integer userId, int status) {
        final MediatorLiveData<Resource<List<Banner>>> live = new MediatorLiveData<>();
        dispatcher.loadThreadRewards(live, adId, userId, status);
        return live;
    }

    public LiveData<Resource<List<Carousel>>> listCategories() {
        final MediatorLiveData<Resource<List<Carousel>>> live = new MediatorLiveData<>();
        dispatcher.loadCarousels(live);
        return live;
    }

    public LiveData<Resource<List<Feed>>> listItems() {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadTopThreads(live);
        return live;
    }

    public LiveData<Resource<List<UserInfo>>> loadUsers(int categoryId) {
        final MediatorLiveData<Resource<List<UserInfo>>> live = new MediatorLiveData<>();
        dispatcher.loadRecommendedUsers(live, categoryId);
        return live;
    }

    public LiveData<Resource<List<Collection2>>> loadCollections(Integer userId, int status) {
        final MediatorLiveData<Resource<List<Collection2>>> live = new MediatorLiveData<>();
        dispatcher.loadCollections(live, userId, status);
        return live;
    }

    public LiveData<Resource<Boolean>> setRecommended(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.uncollectThread(live, status);
        return live;
    }

    public LiveData<Resource<Boolean>> setPinned(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.collectThread(live, status);
        return live;
    }

    public LiveData<Resource<Boolean>> setHidden(int status) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.addToBlacklist(live, status);
        return live;
    }

    public LiveData<Resource<Feed>> loadFeedById(int feedId) {
        final MediatorLiveData<Resource<Feed>> live = new MediatorLiveData<>();
        dispatcher.loadThread(live, feedId);
        return live;
    }

    /**
     * Passes null as the target LiveData, so callers receive no result from this request.
     */
    public void resetItem(int position) {
        dispatcher.notifyThread(null, position);
    }
}
