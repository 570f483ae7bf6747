/*
 * Backs post feed, detail and comment screens. Request methods pass their arguments straight to
 * the feed, auth or point repository obtained from the ServiceManager and return that repository's
 * LiveData unchanged, so no caching or merging happens here. Alongside them, MediatorLiveData
 * fields serve as in-memory channels between fragments that share this view model: one screen sets
 * a value and others observing the getter react. updateFeedData is the only setter that also
 * pushes its value into a repository.
 */
package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.Carousel;
import com.veltevan.qutouba.service.ad.Collection2;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.NotifySettings;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.AccountViewModel;
import com.veltevan.qutouba.service.repository.EventViewModel;
import com.veltevan.qutouba.service.repository.ItemViewModel;
import com.veltevan.qutouba.service.repository.UserRepository;

import java.util.List;

/**
 * 网帖相关viewModel
 */
public class FeedViewModel extends BaseViewModel {

    /**
     * Holds the post currently shown; it is set through updateFeedData so the feed repository's
     * primary item stays in step.
     */
    private MediatorLiveData<Feed> feedData = new MediatorLiveData<>();

    /**
     * Both comment channels use setValue, so their setters must run on the main thread, and active
     * observers see each value before the setter returns.
     */
    private MediatorLiveData<Comment2> newCommentData = new MediatorLiveData<>();
    private MediatorLiveData<Comment2> commentData = new MediatorLiveData<>();
    private MediatorLiveData<Banner> newRewardData = new MediatorLiveData<>();
    private MediatorLiveData<NotifySettings> refreshStateData = new MediatorLiveData<>();

    /**
     * Holds the last list passed to setFeedList; the list object is kept as given, so later
     * changes the caller makes to it show through.
     */
    private MediatorLiveData<List<Feed>> feedListData = new MediatorLiveData<>();

    /**
     * Carries a user id set through setDismissedUserId; setting the same id twice still notifies,
     * since LiveData does not compare values.
     */
    private MediatorLiveData<Integer> dismissedUserData = new MediatorLiveData<>();
    /**
     * categoryData and removedBlacklistData use postValue, so they can be set from background
     * threads, but the value arrives late and quick updates may be merged.
     */
    private MediatorLiveData<AppConfig> categoryData = new MediatorLiveData<>();
    private MediatorLiveData<Integer> removedBlacklistData = new MediatorLiveData<>();

    /**
     * Repositories are fetched once in the constructor; getFeedRepository and getAuthRepository
     * hand them out, so callers can reach repository calls not wrapped here.
     */
    private ItemViewModel feedRepository;
    private AccountViewModel authRepository;
    private EventViewModel pointRepository;
    private UserRepository userRepository;

    public FeedViewModel(@NonNull Application application) {
        super(application);

        this.feedRepository = services.getFeedRepository();
        this.authRepository = services.getAuthRepository();
        this.pointRepository = services.getPointRepository();
        this.userRepository = services.getUserRepository();
    }

    public ItemViewModel getFeedRepository(){
        return feedRepository;
    }

    public AccountViewModel getAuthRepository(){
        return authRepository;
    }

    public LiveData<Resource<Integer>> loadPointBalance(){
        return pointRepository.loadUserScore();
    }

    public UserRepository getUserRepository(){
        return userRepository;
    }

    public MediatorLiveData<Comment2> getCommentData() {
        return commentData;
    }

    public void setCommentData(Comment2 data){
        commentData.setValue(data);
    }

    public void updateFeedData(Feed feed){
        feedData.setValue(feed);
        // Sets the local channel first, then the repository, so active observers of feedData are
        // notified before the repository receives the new item.
        feedRepository.setPrimaryItem(feed);
    }

    public LiveData<Feed> getFeedData(){
        return feedData;
    }

    public void setNewComment(Comment2 comment){
        newCommentData.setValue(comment);
    }

    public MediatorLiveData<Comment2> getNewComment(){
        return newCommentData;
    }

    public void setNewReward(Banner reward){
        newRewardData.setValue(reward);
    }

    public MediatorLiveData<Banner> getNewReward() {
        return newRewardData;
    }

    public void setFeedList(List<Feed> feeds){
        feedListData.setValue(feeds);
    }

    public LiveData<List<Feed>> getFeedList(){
        return feedListData;
    }

    public LiveData<Resource<Feed>> createFeed(Criteria criteria){
        return feedRepository.createFeed(criteria);
    }

    /**
     * A null lastThreadId is passed through, and the repository decides how to treat it.
     */
    public LiveData<Resource<List<Feed>>> loadFeedPage(int type, Integer lastThreadId, int count){
        return feedRepository.loadFeeds(type, lastThreadId, count);
    }

    /**
     * Both ids may be null; count is passed through without checks.
     */
    public LiveData<Resource<List<Feed>>> loadUserFeeds(Integer userId, Integer lastTid, int count){
        return feedRepository.loadUserFeeds(userId, lastTid, count);
    }

    /**
     * The result pairs a category AppConfig with its posts; both ids may be null and go through as
     * is.
     */
    public LiveData<Resource<Pair<AppConfig, List<Feed>>>> loadCategoryFeeds(Integer categoryId, Integer threadId, int count){
        return feedRepository.loadCategoryFeeds(categoryId, threadId, count);
    }

    /**
     * replyCid may be null; it is passed through with feedId and content unchanged.
     */
    public LiveData<Resource<Comment2>> createComment(int feedId, String content, Integer replyCid){
        return feedRepository.createComment(feedId, content, replyCid);
    }

    public LiveData<Resource<List<Comment2>>> loadComments(int feedId, Integer cursorId, int count){
        return feedRepository.loadComments(feedId, cursorId, count);
    }

    /**
     * praiseFeed and unpraiseFeed are separate calls, and this class keeps no praised flag, so
     * callers must choose which one to send.
     */
    public LiveData<Resource<Boolean>> praiseFeed(int feedId) {
        return feedRepository.praiseFeed(feedId);
    }

    public LiveData<Resource<Boolean>> unpraiseFeed(int feedId) {
        return feedRepository.unpraiseFeed(feedId);
    }

    /**
     * amount is sent as given, with no check against the point balance.
     */
    public LiveData<Resource<Boolean>> rewardFeed(int feedId, int amount) {
        return feedRepository.rewardFeed(feedId, amount);
    }

    public LiveData<Resource<Boolean>> deleteComment(int commentId) {
        return feedRepository.deleteComment(commentId);
    }

    public LiveData<Resource<List<Banner>>> loadRewards(int feedId, Integer lastRid, int count){
        return feedRepository.loadRewards(feedId, lastRid, count);
    }

    public LiveData<Resource<List<Carousel>>> loadCarousels(){
        return feedRepository.loadCarousels();
    }

    public LiveData<Resource<List<Feed>>> loadTopFeeds() { return feedRepository.loadTopFeeds(); }

    /**
     * perPage goes to the repository unchanged.
     */
    public LiveData<Resource<List<UserInfo>>> loadRecommendedUsers(int perPage){
        return feedRepository.loadRecommendedUsers(perPage);
    }

    /**
     * Loads one post by id through loadFeedById; the result is not written to feedData.
     */
    public LiveData<Resource<Feed>> loadFeedDetail(int item){ return feedRepository.loadFeedById(item); }

    public LiveData<Resource<List<Collection2>>> loadCollections(Integer collectionId, int count){
        return feedRepository.loadCollections(collectionId, count);
    }

    public LiveData<Resource<Boolean>> uncollectFeed(int feedId) {
        return feedRepository.uncollectFeed(feedId);
    }

    public LiveData<Resource<Boolean>> collectFeed(int feedId) {
        return feedRepository.collectFeed(feedId);
    }

    /**
     * Adding to the blacklist goes through the feed repository, while removal in unforbidUser goes
     * through the auth repository.
     */
    public LiveData<Resource<Boolean>> addToBlacklist(int userId) {
        return feedRepository.addToBlacklist(userId);
    }

    /**
     * Following and unfollowing users and categories all go through the auth repository and return
     * its Boolean result LiveData.
     */
    public LiveData<Resource<Boolean>> followUser(int userId){
        return authRepository.followUser(userId);
    }

    public LiveData<Resource<Boolean>> unfollowUser(int userId){
        return authRepository.unfollowUser(userId);
    }

    public LiveData<Resource<Boolean>> unfollowCategory(int catId){
        return authRepository.unfollowCategory(catId);
    }

    public LiveData<Resource<Boolean>> unforbidUser(int userId){
        return authRepository.removeFromBlacklist(userId);
    }

    public LiveData<Resource<Boolean>> followCategory(int catId){
        return authRepository.followCategory(catId);
    }

    public void setDismissedUserId(int userId){
        dismissedUserData.setValue(userId);
    }

    public MediatorLiveData<Integer> getDismissedUserId(){
        return dismissedUserData;
    }

    public void setCategoryData(AppConfig category){
        categoryData.postValue(category);
    }

    public MediatorLiveData<AppConfig> getCategoryData(){
        return categoryData;
    }

    public MediatorLiveData<Integer> getRemovedBlacklistId(){
        return removedBlacklistData;
    }

    public void setRemovedBlacklistId(int blacklistId){
        removedBlacklistData.postValue(blacklistId);
    }

    /**
     * Returns the followed categories from the account repository, separate from the single
     * value kept in categoryData.
     */
    public LiveData<Resource<List<AppConfig>>> loadFollowedCategories(int count){
         return authRepository.loadFollowedCategories(count);
    }

    /**
     * Forwards the id to the feed repository; nothing is returned, so any effect shows only
     * through repository state.
     */
    public void notifyFeed(int feedId){
        feedRepository.notifyFeed(feedId);
    }

    public MediatorLiveData<NotifySettings> getRefreshState(){
        return refreshStateData;
    }

    /**
     * Uses setValue, unlike the category and blacklist setters, so it must be called on the main
     * thread.
     */
    public void setRefreshState(NotifySettings data){
        this.refreshStateData.setValue(data);
    }
}
