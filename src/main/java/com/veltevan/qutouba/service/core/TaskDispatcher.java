/*
 * Turns each public call into a request object tied to a MediatorLiveData supplied by the caller,
 * then sends it through a shared HttpManager. Results reach callers through that LiveData, never
 * as return values. Every public method except loadCurrentInfo is a single step: it passes its
 * arguments to a request constructor and hands the request to execute. loadCurrentInfo does no
 * network work; it reads the stored UserSession and posts it at once. The ServiceManager passed in
 * at construction is attached to every request before it is sent.
 */
package com.veltevan.qutouba.service.core;

import android.arch.lifecycle.MediatorLiveData;
import android.text.TextUtils;
import android.util.Pair;

import com.veltevan.qutouba.service.data.ResponseStatus;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.ad.Carousel;
import com.veltevan.qutouba.service.ad.Collection2;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.ad.Followee;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.ad.NoticeItem;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.http.HttpManager;
import com.veltevan.qutouba.service.request.action.CheckRequest;
import com.veltevan.qutouba.service.request.action.CollectThreadRequest;
import com.veltevan.qutouba.service.request.action.PraiseThreadRequest;
import com.veltevan.qutouba.service.api.request.ThreadCollectRequest;
import com.veltevan.qutouba.service.api.request.ThreadPraiseRequest;
import com.veltevan.qutouba.service.api.request.AppUpdateRequest;
import com.veltevan.qutouba.service.api.request.AuthRequest;
import com.veltevan.qutouba.service.api.request.AuthRequest2;
import com.veltevan.qutouba.service.api.request.AvatarUploadRequest;
import com.veltevan.qutouba.service.request.action.BlacklistAddRequest;
import com.veltevan.qutouba.service.api.request.FeedbackRequest;
import com.veltevan.qutouba.service.api.request.CatFollowRequest;
import com.veltevan.qutouba.service.api.request.CommentCreateRequest;
import com.veltevan.qutouba.service.api.request.PhoneBindRequest;
import com.veltevan.qutouba.service.api.request.PushConfigRequest;
import com.veltevan.qutouba.service.api.request.ReportRequest;
import com.veltevan.qutouba.service.api.request.PurchaseRequest;
import com.veltevan.qutouba.service.api.request.RewardRequest;
import com.veltevan.qutouba.service.api.request.SmsCodeRequest;
import com.veltevan.qutouba.service.api.request.ThreadCreateRequest;
import com.veltevan.qutouba.service.api.request.ThreadNotifyRequest;
import com.veltevan.qutouba.service.query.ThreadRewardListRequest;
import com.veltevan.qutouba.service.api.request.UserFollowRequest;
import com.veltevan.qutouba.service.request.action.UserFollowerRequest;
import com.veltevan.qutouba.service.base.BaseRequest;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.account.request.PhoneVerifyParams;
import com.veltevan.qutouba.service.query.ConfigRequest;
import com.veltevan.qutouba.service.request.action.ThreadCommentRequest;
import com.veltevan.qutouba.service.query.BlacklistRequest;
import com.veltevan.qutouba.service.query.CarouselRequest;
import com.veltevan.qutouba.service.query.CategoryThreadsRequest;
import com.veltevan.qutouba.service.query.CategoryUsersRequest;
import com.veltevan.qutouba.service.query.CollectionsRequest;
import com.veltevan.qutouba.service.query.FolloweesRequest;
import com.veltevan.qutouba.service.query.FollowersRequest;
import com.veltevan.qutouba.service.query.NoticeListRequest;
import com.veltevan.qutouba.service.query.NotificationListRequest;
import com.veltevan.qutouba.service.query.RecommendedUsersRequest;
import com.veltevan.qutouba.service.query.SharedRequest;
import com.veltevan.qutouba.service.query.StockDetailRequest;
import com.veltevan.qutouba.service.query.StockListRequest;
import com.veltevan.qutouba.service.query.ThreadCommentsRequest;
import com.veltevan.qutouba.service.query.ThreadRequest;
import com.veltevan.qutouba.service.query.ThreadsListRequest;
import com.veltevan.qutouba.service.query.TopThreadListRequest;
import com.veltevan.qutouba.service.query.UserDetailRequest;
import com.veltevan.qutouba.service.query.UserScoreRequest;
import com.veltevan.qutouba.service.query.UserThreadListRequest;
import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.api.user.NicknameRequest;
import com.veltevan.qutouba.service.api.user.UserConfigRequest;

import java.util.List;

public class TaskDispatcher {
    /**
     * Back-reference handed to each request through setSession. It is stored only, so it may be
     * used before the manager's constructor finishes.
     */
    private ServiceManager manager;
    /**
     * Looked up once when the dispatcher is created, so all requests from this dispatcher go
     * through that same HttpManager.
     */
    private HttpManager httpManager = HttpManager.getInstance();

    public TaskDispatcher(final ServiceManager manager) {
        this.manager = manager;
    }

    /**
     * Both branches post code 200 with ResponseStatus(200), so callers tell signed-in from
     * signed-out by state, not by status. State is 0 when nothing is stored or the token is null
     * or empty, and 2 otherwise. Example: a stored session with token "" keeps its other fields
     * but gets state 0. No stored session yields a new UserSession(0) with state 0.
     */
    public void loadCurrentInfo(final MediatorLiveData<Resource<UserSession>> result) {
        UserSession role = UserSession.load();
        if (role == null || TextUtils.isEmpty(role.token)) {
            // A loaded object is kept so its other stored fields survive. A fresh UserSession(0)
            // is built only when load returned null.
            role = (role == null ? new UserSession(0) : role);
            role.state = 0;
            // postValue may be called off the main thread. Observers get the value later, on the
            // main thread, not during this call.
            result.postValue(new Resource<UserSession>(200, new ResponseStatus(200), role));
        } else {
            role.state = 2;
            result.postValue(new Resource<UserSession>(200, new ResponseStatus(200), role));
        }
    }

    /**
     * The single path for every network call. setSession is always called before send, so any
     * change to how requests are prepared or sent belongs here.
     */
    private void execute(BaseRequest request) {
        request.setSession(manager);
        request.send(httpManager);
    }

    public void loginByPhone(final MediatorLiveData<Resource<UserSession>> response, PhoneVerifyParams params) {
        execute(new AuthRequest(response, params));
    }

    /**
     * The five values are passed positionally in AuthRequest2's constructor order, so swapping two
     * string arguments would not be caught by the compiler.
     */
    public void loginByThirdParty(final MediatorLiveData<Resource<UserSession>> response, int authType, String thirdPartyId, String accessToken, String nickname, String avatar) {
        execute(new AuthRequest2(response, authType, thirdPartyId, accessToken, nickname, avatar));
    }

    /**
     * Result is a Boolean Resource; the phone number and SMS code go to PhoneBindRequest
     * unchanged.
     */
    public void bindPhone(final MediatorLiveData<Resource<Boolean>> response, String phone, String smsCode) {
        execute(new PhoneBindRequest(response, phone, smsCode));
    }

    /**
     * DeviceInfo here is the account.request type, not the ad.DeviceInfo used by uploadPushConfig.
     */
    public void checkUpdate(final MediatorLiveData<Resource<UpdateInfo>> response, DeviceInfo deviceInfo) {
        execute(new AppUpdateRequest(response, deviceInfo));
    }

    public void sendSmsCode(final MediatorLiveData<Resource<Boolean>> response, String phone, String countryCode) {
        execute(new SmsCodeRequest(response, phone, countryCode));
    }

    /**
     * isRawValue is forwarded unchanged; how it affects the upload is decided by
     * AvatarUploadRequest.
     */
    public void uploadAvatar(final MediatorLiveData<Resource<String>> response, String filePath, boolean isRawValue) {
        execute(new AvatarUploadRequest(response, filePath, isRawValue));
    }

    public void updateNickname(final MediatorLiveData<Resource<Boolean>> response, String nickname) {
        execute(new NicknameRequest(response, nickname));
    }

    public void loadUserDetail(final MediatorLiveData<Resource<UserInfo>> response, int userId) {
        execute(new UserDetailRequest(response, userId));
    }

    public void createThread(MediatorLiveData<Resource<Feed>> result, Criteria params) {
        execute(new ThreadCreateRequest(result, params));
    }

    /**
     * lastThreadId is boxed, so callers may pass null. What null means is decided by
     * ThreadsListRequest.
     */
    public void loadThreads(MediatorLiveData<Resource<List<Feed>>> result, int type, Integer lastThreadId, int count) {
        execute(new ThreadsListRequest(result, type, lastThreadId, count));
    }

    public void loadTopThreads(MediatorLiveData<Resource<List<Feed>>> result) {
        execute(new TopThreadListRequest(result));
    }

    public void loadRecommendedUsers(MediatorLiveData<Resource<List<UserInfo>>> result, int perPage) {
        execute(new RecommendedUsersRequest(result, perPage));
    }

    /**
     * Both userId and lastTid are boxed and may be null; count is a plain int.
     */
    public void loadUserThreads(MediatorLiveData<Resource<List<Feed>>> result, Integer userId, Integer lastTid, int count) {
        execute(new UserThreadListRequest(result, userId, lastTid, count));
    }

    /**
     * One response carries two things: a Pair whose first item is an AppConfig and whose second is
     * the thread list.
     */
    public void loadCategoryThreads(MediatorLiveData<Resource<Pair<AppConfig, List<Feed>>>> result, Integer categoryId, Integer threadId, int count) {
        execute(new CategoryThreadsRequest(result, categoryId, threadId, count));
    }

    /**
     * replyCid is boxed, so a comment can be created with no reply target by passing null.
     */
    public void createComment(MediatorLiveData<Resource<Comment2>> result, int threadId, String content, Integer replyCid) {
        execute(new CommentCreateRequest(result, threadId, content, replyCid));
    }

    /**
     * cursorId works like lastThreadId above: boxed and forwarded as given.
     */
    public void loadThreadComments(MediatorLiveData<Resource<List<Comment2>>> result, int threadId, Integer cursorId, int count) {
        execute(new ThreadCommentsRequest(result, threadId, cursorId, count));
    }

    public void followUser(MediatorLiveData<Resource<Boolean>> result, int userId) {
        execute(new UserFollowRequest(result, userId));
    }

    public void collectThread(MediatorLiveData<Resource<Boolean>> result, int threadId) {
        execute(new ThreadCollectRequest(result, threadId));
    }

    public void report(MediatorLiveData<Resource<Boolean>> result, Report report) {
        execute(new ReportRequest(result, report));
    }

    public void rewardThread(MediatorLiveData<Resource<Boolean>> result, int threadId, int amount) {
        execute(new RewardRequest(result, threadId, amount));
    }

    /**
     * Builds request.action.CollectThreadRequest. This is a different class from
     * ThreadCollectRequest, which collectThread uses.
     */
    public void uncollectThread(MediatorLiveData<Resource<Boolean>> result, int threadId) {
        execute(new CollectThreadRequest(result, threadId));
    }

    /**
     * Rewards come back as a list of Banner objects, paged by the boxed lastRid.
     */
    public void loadThreadRewards(MediatorLiveData<Resource<List<Banner>>> result, int threadId, Integer lastRid, int count) {
        execute(new ThreadRewardListRequest(result, threadId, lastRid, count));
    }

    public void loadCarousels(MediatorLiveData<Resource<List<Carousel>>> result) {
        execute(new CarouselRequest(result));
    }

    public void praiseThread(MediatorLiveData<Resource<Boolean>> result, int threadId) {
        execute(new ThreadPraiseRequest(result, threadId));
    }

    public void addToBlacklist(MediatorLiveData<Resource<Boolean>> result, int userId) {
        // Fully qualified because the simple name BlacklistAddRequest is imported from
        // request.action. That imported class is what removeFromBlacklist builds.
        execute(new com.veltevan.qutouba.service.api.request.BlacklistAddRequest(result, userId));
    }

    public void unpraiseThread(MediatorLiveData<Resource<Boolean>> result, int threadId) {
        // Builds request.action.PraiseThreadRequest. This is a different class from
        // ThreadPraiseRequest, which praiseThread uses.
        execute(new PraiseThreadRequest(result, threadId));
    }

    public void unfollowUser(MediatorLiveData<Resource<Boolean>> result, int userId) {
        // Builds UserFollowerRequest, while followUser builds UserFollowRequest; the names differ
        // by two letters.
        execute(new UserFollowerRequest(result, userId));
    }

    public void deleteComment(MediatorLiveData<Resource<Boolean>> result, int commentId) {
        // Takes a comment id, not a thread id, and passes it to ThreadCommentRequest.
        execute(new ThreadCommentRequest(result, commentId));
    }

    /**
     * Followees come back as Followee objects. The paired loadFollowers method returns Comment
     * objects instead.
     */
    public void loadFollowees(MediatorLiveData<Resource<List<Followee>>> result, Integer userId, int count) {
        execute(new FolloweesRequest(result, userId, count));
    }

    public void loadFollowers(MediatorLiveData<Resource<List<Comment>>> result, Integer userId, int count) {
        execute(new FollowersRequest(result, userId, count));
    }

    /**
     * collectionId is the boxed cursor; count caps the page.
     */
    public void loadCollections(MediatorLiveData<Resource<List<Collection2>>> result, Integer collectionId, int count) {
        execute(new CollectionsRequest(result, collectionId, count));
    }

    public void notifyThread(MediatorLiveData<Resource<Boolean>> result, int threadId) {
        execute(new ThreadNotifyRequest(result, threadId));
    }

    public void unfollowCategory(MediatorLiveData<Resource<Boolean>> result, int catId) {
        // Builds CheckRequest with the category id. followCategory builds CatFollowRequest
        // instead.
        execute(new CheckRequest(result, catId));
    }

    public void loadStockList(MediatorLiveData<Resource<List<MarketItem>>> result, String type) {
        // The third StockListRequest argument is always 0, so callers cannot set it.
        execute(new StockListRequest(result, type, 0));
    }

    public void removeFromBlacklist(MediatorLiveData<Resource<Boolean>> result, int userId) {
        // The simple name resolves to the imported request.action.BlacklistAddRequest, not the
        // api.request class used by addToBlacklist.
        execute(new BlacklistAddRequest(result, userId));
    }

    /**
     * Notifications and notices use separate request types and element types, each paged by a
     * boxed last id.
     */
    public void loadNotifications(MediatorLiveData<Resource<List<FeedNotice>>> result, Integer lastNid, int count) {
        execute(new NotificationListRequest(result, lastNid, count));
    }

    public void loadNotices(MediatorLiveData<Resource<List<NoticeItem>>> result, Integer lastNid, int count) {
        execute(new NoticeListRequest(result, lastNid, count));
    }

    public void loadThread(MediatorLiveData<Resource<Feed>> result, int threadId) {
        execute(new ThreadRequest(result, threadId));
    }

    /**
     * Takes no arguments besides the result holder.
     */
    public void reportShared(MediatorLiveData<Resource<Boolean>> result) {
        execute(new SharedRequest(result));
    }

    public void sendFeedback(MediatorLiveData<Resource<Boolean>> result, String content) {
        execute(new FeedbackRequest(result, content));
    }

    public void updateUserConfig(MediatorLiveData<Resource<Boolean>> result, String key) {
        execute(new UserConfigRequest(result, key));
    }

    /**
     * Fully qualified because the simple name DeviceInfo is already imported from account.request
     * for checkUpdate.
     */
    public void uploadPushConfig(MediatorLiveData<Resource<Boolean>> result, com.veltevan.qutouba.service.ad.DeviceInfo pushConfig) {
        execute(new PushConfigRequest(result, pushConfig));
    }

    public void loadStockDetail(MediatorLiveData<Resource<MarketItem>> result, int stockId) {
        execute(new StockDetailRequest(result, stockId));
    }

    /**
     * The configuration arrives as a single String; any parsing is left to the caller.
     */
    public void loadAppConfig(MediatorLiveData<Resource<String>> result) {
        execute(new ConfigRequest(result));
    }

    /**
     * Argument order must match the PurchaseRequest constructor: float, int, int, then two strings.
     */
    public void loadReport(MediatorLiveData<Resource<String>> result, float x, int y, int fid, String bucket, String reportType) {
        execute(new PurchaseRequest(result, x, y, fid, bucket, reportType));
    }

    /**
     * The score is delivered as an Integer Resource.
     */
    public void loadUserScore(MediatorLiveData<Resource<Integer>> result) {
        execute(new UserScoreRequest(result));
    }

    /**
     * blacklistId is the boxed cursor for paging, the same pattern as the other list loaders.
     */
    public void loadBlacklist(MediatorLiveData<Resource<List<BlacklistItem>>> result, Integer blacklistId, int count) {
        execute(new BlacklistRequest(result, blacklistId, count));
    }

    /**
     * Builds CategoryUsersRequest and returns followed categories as AppConfig objects, the same
     * type as the first item of the loadCategoryThreads Pair.
     */
    public void loadFollowedCategories(MediatorLiveData<Resource<List<AppConfig>>> result, int count) {
        execute(new CategoryUsersRequest(result, count));
    }

    /**
     * This is the counterpart of unfollowCategory; both take a category id and deliver a Boolean.
     */
    public void followCategory(MediatorLiveData<Resource<Boolean>> result, int catId) {
        execute(new CatFollowRequest(result, catId));
    }
}
