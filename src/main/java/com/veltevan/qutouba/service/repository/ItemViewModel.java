/*
 * Holds two Feed slots and a profile slot that screens share, and starts feed, comment, reward,
 * collection and recommendation requests. Each request method creates a fresh LiveData, passes it
 * to the dispatcher method of matching purpose and returns it. The dispatcher's "thread" methods
 * serve the feed calls here. release empties both Feed slots but leaves the profile slot
 * untouched.
 */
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

public class ItemViewModel extends BaseRepository {

    /**
     * A main Feed and a second Feed slot, each shared with observers and cleared on release.
     */
    private MediatorLiveData<Feed> primaryItem = new MediatorLiveData<>();
    private MediatorLiveData<Feed> secondaryItem = new MediatorLiveData<>();
    /**
     * Separate from AccountViewModel's profile LiveData. Values set here reach only observers of
     * this instance.
     */
    private MediatorLiveData<UserInfo> profileLiveData = new MediatorLiveData<>();
    public ItemViewModel(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    @Override
    public void release() {
        // setValue requires the main thread, so release must be called there.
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
     * Returns the mutable type, unlike getPrimaryItem, so callers can also attach sources to it.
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

    /**
     * A fresh LiveData per call means concurrent requests never share results.
     */
    public LiveData<Resource<Feed>> createFeed(Criteria criteria) {
        final MediatorLiveData<Resource<Feed>> live = new MediatorLiveData<>();
        dispatcher.createThread(live, criteria);
        return live;
    }

    /**
     * lastThreadId is boxed and may be null; the dispatcher decides how null is treated.
     */
    public LiveData<Resource<List<Feed>>> loadFeeds(int type, Integer lastThreadId, int count) {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadThreads(live, type, lastThreadId, count);
        return live;
    }

    /**
     * userId and lastTid are boxed, so null can be passed and the dispatcher decides what it
     * means.
     */
    public LiveData<Resource<List<Feed>>> loadUserFeeds(Integer userId, Integer lastTid, int count) {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadUserThreads(live, userId, lastTid, count);
        return live;
    }

    /**
     * Delivers the category together with its feed page as one Pair in a single result.
     */
    public LiveData<Resource<Pair<AppConfig, List<Feed>>>> loadCategoryFeeds(Integer categoryId, Integer threadId, int count) {
        final MediatorLiveData<Resource<Pair<AppConfig, List<Feed>>>> live = new MediatorLiveData<>();
        dispatcher.loadCategoryThreads(live, categoryId, threadId, count);
        return live;
    }

    /**
     * replyCid is boxed, so null is passed through to the dispatcher as is.
     */
    public LiveData<Resource<Comment2>> createComment(int feedId, String content, Integer replyCid) {
        final MediatorLiveData<Resource<Comment2>> live = new MediatorLiveData<>();
        dispatcher.createComment(live, feedId, content, replyCid);
        return live;
    }

    public LiveData<Resource<List<Comment2>>> loadComments(int feedId, Integer cursorId, int count) {
        final MediatorLiveData<Resource<List<Comment2>>> live = new MediatorLiveData<>();
        dispatcher.loadThreadComments(live, feedId, cursorId, count);
        return live;
    }

    public LiveData<Resource<Boolean>> praiseFeed(int feedId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.praiseThread(live, feedId);
        return live;
    }

    public LiveData<Resource<Boolean>> unpraiseFeed(int feedId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.unpraiseThread(live, feedId);
        return live;
    }

    /**
     * amount is passed to the dispatcher unchanged, with no range check here.
     */
    public LiveData<Resource<Boolean>> rewardFeed(int feedId, int amount) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.rewardThread(live, feedId, amount);
        return live;
    }

    public LiveData<Resource<Boolean>> deleteComment(int commentId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.deleteComment(live, commentId);
        return live;
    }

    /**
     * lastRid is the paging cursor and may be null. count limits the page size passed to the
     * dispatcher.
     */
    public LiveData<Resource<List<Banner>>> loadRewards(int feedId, Integer lastRid, int count) {
        final MediatorLiveData<Resource<List<Banner>>> live = new MediatorLiveData<>();
        dispatcher.loadThreadRewards(live, feedId, lastRid, count);
        return live;
    }

    public LiveData<Resource<List<Carousel>>> loadCarousels() {
        final MediatorLiveData<Resource<List<Carousel>>> live = new MediatorLiveData<>();
        dispatcher.loadCarousels(live);
        return live;
    }

    public LiveData<Resource<List<Feed>>> loadTopFeeds() {
        final MediatorLiveData<Resource<List<Feed>>> live = new MediatorLiveData<>();
        dispatcher.loadTopThreads(live);
        return live;
    }

    /**
     * perPage is forwarded as the page size with no limit applied here.
     */
    public LiveData<Resource<List<UserInfo>>> loadRecommendedUsers(int perPage) {
        final MediatorLiveData<Resource<List<UserInfo>>> live = new MediatorLiveData<>();
        dispatcher.loadRecommendedUsers(live, perPage);
        return live;
    }

    public LiveData<Resource<List<Collection2>>> loadCollections(Integer collectionId, int count) {
        final MediatorLiveData<Resource<List<Collection2>>> live = new MediatorLiveData<>();
        dispatcher.loadCollections(live, collectionId, count);
        return live;
    }

    public LiveData<Resource<Boolean>> uncollectFeed(int feedId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.uncollectThread(live, feedId);
        return live;
    }

    public LiveData<Resource<Boolean>> collectFeed(int feedId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.collectThread(live, feedId);
        return live;
    }

    public LiveData<Resource<Boolean>> addToBlacklist(int userId) {
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        dispatcher.addToBlacklist(live, userId);
        return live;
    }

    public LiveData<Resource<Feed>> loadFeedById(int feedId) {
        final MediatorLiveData<Resource<Feed>> live = new MediatorLiveData<>();
        dispatcher.loadThread(live, feedId);
        return live;
    }

    /**
     * Passes null in place of a LiveData, so the caller gets no result back.
     */
    public void notifyFeed(int feedId) {
        dispatcher.notifyThread(null, feedId);
    }
}
