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
     * Screen state held across configuration changes; the setters use setValue and must be called
     * on the main thread.
     */
    private MediatorLiveData<Feed> feedData = new MediatorLiveData<>();

    private MediatorLiveData<Comment2> postData = new MediatorLiveData<>();
    private MediatorLiveData<Comment2> commentData = new MediatorLiveData<>();
    private MediatorLiveData<Banner> bannerData = new MediatorLiveData<>();
    private MediatorLiveData<NotifySettings> topicData = new MediatorLiveData<>();

    private MediatorLiveData<List<Feed>> feedListData = new MediatorLiveData<>();

    private MediatorLiveData<Integer> pageNumberData = new MediatorLiveData<>();
    /**
     * pairData and countData use postValue, so they can be set from background threads, but the
     * value arrives late and quick updates may be merged.
     */
    private MediatorLiveData<AppConfig> pairData = new MediatorLiveData<>();
    private MediatorLiveData<Integer> countData = new MediatorLiveData<>();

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

    /**
     * Updates the local LiveData first, then the repository's primary item, so both hold the same
     * feed.
     */
    public void updateFeedData(Feed feed){
        feedData.setValue(feed);
        feedRepository.setPrimaryItem(feed);
    }

    public LiveData<Feed> getFeedData(){
        return feedData;
    }

    public void setPostData(Comment2 detail){
        postData.setValue(detail);
    }

    public MediatorLiveData<Comment2> getPostData(){
        return postData;
    }

    public void setBannerData(Banner data){
        bannerData.setValue(data);
    }

    public MediatorLiveData<Banner> getBannerData() {
        return bannerData;
    }

    public void setFeedList(List<Feed> feeds){
        feedListData.setValue(feeds);
    }

    public LiveData<List<Feed>> getFeedList(){
        return feedListData;
    }

    public LiveData<Resource<Feed>> loadFeed(Criteria item){
        return feedRepository.createFeed(item);
    }

    /**
     * A null min is passed through, and the repository decides how to treat it.
     */
    public LiveData<Resource<List<Feed>>> loadFeedPage(int profile, Integer min, int count){
        return feedRepository.loadFeeds(profile, min, count);
    }

    /**
     * Both bounds may be null; direction is passed through without checks.
     */
    public LiveData<Resource<List<Feed>>> loadFeedRange(Integer min, Integer max, int direction){
        return feedRepository.loadUserFeeds(min, max, direction);
    }

    public LiveData<Resource<Pair<AppConfig, List<Feed>>>> loadFeedPairs(Integer min, Integer max, int count){
        return feedRepository.loadCategoryFeeds(min, max, count);
    }

    public LiveData<Resource<Comment2>> loadFeedByName(int profile, String name, Integer min){
        return feedRepository.createComment(profile, name, min);
    }

    public LiveData<Resource<List<Comment2>>> loadFeedItems(int profile, Integer min, int count){
        return feedRepository.loadComments(profile, min, count);
    }

    public LiveData<Resource<Boolean>> loadLikeState(int profile) {
        return feedRepository.praiseFeed(profile);
    }

    public LiveData<Resource<Boolean>> loadFollowState(int profile) {
        return feedRepository.unpraiseFeed(profile);
    }

    public LiveData<Resource<Boolean>> loadVoteState(int profile, int blocked) {
        return feedRepository.rewardFeed(profile, blocked);
    }

    public LiveData<Resource<Boolean>> loadBlockState(int profile) {
        return feedRepository.deleteComment(profile);
    }

    public LiveData<Resource<List<Banner>>> loadCommentPage(int profile, Integer min, int count){
        return feedRepository.loadRewards(profile, min, count);
    }

    /**
     * Delegates to loadCarousels despite the name loadHistory.
     */
    public LiveData<Resource<List<Carousel>>> loadHistory(){
        return feedRepository.loadCarousels();
    }

    public LiveData<Resource<List<Feed>>> loadRecommended() { return feedRepository.loadTopFeeds(); }

    public LiveData<Resource<List<UserInfo>>> loadTags(int item){
        return feedRepository.loadRecommendedUsers(item);
    }

    public LiveData<Resource<Feed>> loadFeedDetail(int item){ return feedRepository.loadFeedById(item); }

    public LiveData<Resource<List<Collection2>>> loadFollowers(Integer min, int count){
        return feedRepository.loadCollections(min, count);
    }

    public LiveData<Resource<Boolean>> loadSaveState(int profile) {
        return feedRepository.uncollectFeed(profile);
    }

    public LiveData<Resource<Boolean>> loadHideState(int profile) {
        return feedRepository.collectFeed(profile);
    }

    public LiveData<Resource<Boolean>> loadMuteState(int profile) {
        return feedRepository.addToBlacklist(profile);
    }

    /**
     * The toggle calls go through the account repository, not the feed repository.
     */
    public LiveData<Resource<Boolean>> followUser(int blocked){
        return authRepository.followUser(blocked);
    }

    public LiveData<Resource<Boolean>> unfollowUser(int blocked){
        return authRepository.unfollowUser(blocked);
    }

    public LiveData<Resource<Boolean>> unfollowCategory(int blocked){
        return authRepository.unfollowCategory(blocked);
    }

    public LiveData<Resource<Boolean>> unforbidUser(int blocked){
        return authRepository.removeFromBlacklist(blocked);
    }

    public LiveData<Resource<Boolean>> followCategory(int blocked){
        return authRepository.followCategory(blocked);
    }

    public void setPageNumber(int number){
        pageNumberData.setValue(number);
    }

    public MediatorLiveData<Integer> getPageNumber(){
        return pageNumberData;
    }

    public void setPairData(AppConfig pair){
        pairData.postValue(pair);
    }

    public MediatorLiveData<AppConfig> getPairData(){
        return pairData;
    }

    public MediatorLiveData<Integer> getCountData(){
        return countData;
    }

    public void setCountData(int item){
        countData.postValue(item);
    }

    /**
     * Returns the followed categories from the account repository, separate from the single
     * value kept in pairData.
     */
    public LiveData<Resource<List<AppConfig>>> loadPairs(int item){
         return authRepository.loadFollowedCategories(item);
    }

    /**
     * Fire-and-forget; no result is returned to observe.
     */
    public void markViewed(int item){
        feedRepository.notifyFeed(item);
    }

    public MediatorLiveData<NotifySettings> getTopicData(){
        return topicData;
    }

    public void setTopicData(NotifySettings data){
        this.topicData.setValue(data);
    }
}
