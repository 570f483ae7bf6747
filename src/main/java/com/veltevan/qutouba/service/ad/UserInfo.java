/*
 * Holds a user's profile and activity counters, parsed by Gson from JSON. @SerializedName gives
 * the JSON key wherever it differs from the field name. Most flags arrive as ints rather than
 * booleans: isVip turns vip into a boolean, while the other int flags are returned raw for callers
 * to interpret. Any key missing from the JSON leaves its field at the Java default, 0, false or
 * null, so a partial payload still parses. checked has no annotation and is otherwise changed only
 * through setChecked.
 */
package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * Gson type token for parsing a JSON array into List<UserInfo>.
     */
    public static final TypeToken<List<UserInfo>> LIST_TYPE = new TypeToken<List<UserInfo>>() {
    };

    @SerializedName("level")
    private int level;
    @SerializedName("score")
    private int score;
    @SerializedName("invite_url")
    private String inviteUrl;
    /**
     * notification_count and notice_count are separate keys kept in separate fields, and each
     * getter returns its own value unchanged.
     */
    @SerializedName("notification_count")
    private int notificationCount;
    @SerializedName("notice_count")
    private int noticeCount;
    @SerializedName("new_msg_count")
    private int newMsgCount;
    @SerializedName("follower_count")
    private int followerCount;
    @SerializedName("followee_count")
    private int followeeCount;
    /**
     * black_list is declared int, so its JSON value must be a number; Gson throws if it is an
     * array or an object.
     */
    @SerializedName("black_list")
    private int blackList;
    @SerializedName("thread_count")
    private int threadCount;
    /**
     * uid maps to userId; a response without uid leaves userId at 0.
     */
    @SerializedName("uid")
    private int userId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("tag")
    private String tag;
    /**
     * is_followed is the only flag here parsed as a JSON boolean; is_login, is_shared and is_vip
     * are read as ints.
     */
    @SerializedName("is_followed")
    private boolean followed;
    /**
     * created_days is an int count of days, not a date string.
     */
    @SerializedName("created_days")
    private int createdDays;

    /**
     * is_login is kept as an int. No boolean accessor exists, so callers compare the raw value
     * themselves.
     */
    @SerializedName("is_login")
    private int loginFlag;

    /**
     * today_thread_count is a separate key from thread_count, and neither is derived from the
     * other.
     */
    @SerializedName("today_thread_count")
    private int todayThreadCount;

    /**
     * is_shared is an int flag, exposed only as the raw value from getShared.
     */
    @SerializedName("is_shared")
    private int shared;

    @SerializedName("exc")
    private int excellence; // 是否加精

    /**
     * The four notice indicators late_new_notice, activity_new_notice, strategy_new_notice and
     * news_notice are each read as ints and returned unchanged by their getters.
     */
    @SerializedName("late_new_notice")
    private int lateNewNotice;

    @SerializedName("activity_new_notice")
    private int activityNewNotice;

    /**
     * Kept as the raw int from JSON or from setVip; isVip is its only reader.
     */
    @SerializedName("is_vip")
    private int vip;

    @SerializedName("strategy_new_notice")
    private int strategyNewNotice;

    @SerializedName("news_notice")
    private int newsNotice;

    private boolean checked;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFolloweeCount() {
        return followeeCount;
    }

    public void setFolloweeCount(int followeeCount) {
        this.followeeCount = followeeCount;
    }

    public int getBlackList() {
        return blackList;
    }

    public void setBlackList(int blackList) {
        this.blackList = blackList;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }


    public int getCreatedDays() {
        return createdDays;
    }

    public void setCreatedDays(int createdDays) {
        this.createdDays = createdDays;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public int getTodayThreadCount() {
        return todayThreadCount;
    }

    public void setTodayThreadCount(int todayThreadCount) {
        this.todayThreadCount = todayThreadCount;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getExcellence() {
        return excellence;
    }

    public void setExcellence(int excellence) {
        this.excellence = excellence;
    }

    public int getLateNewNotice() {
        return lateNewNotice;
    }

    public void setLateNewNotice(int lateNewNotice) {
        this.lateNewNotice = lateNewNotice;
    }

    public int getActivityNewNotice() {
        return activityNewNotice;
    }

    public void setActivityNewNotice(int activityNewNotice) {
        this.activityNewNotice = activityNewNotice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    /**
     * Any nonzero value counts as VIP, for example 1, 2 or -1. A value of 0 or a missing is_vip
     * gives false.
     */
    public boolean isVip() {
        return vip != 0;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getStrategyNewNotice() {
        return strategyNewNotice;
    }

    public void setStrategyNewNotice(int strategyNewNotice) {
        this.strategyNewNotice = strategyNewNotice;
    }

    public int getNewsNotice() {
        return newsNotice;
    }

    public void setNewsNotice(int newsNotice) {
        this.newsNotice = newsNotice;
    }
}
