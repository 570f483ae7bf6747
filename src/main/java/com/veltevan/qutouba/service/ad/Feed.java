package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One thread as parsed by Gson.
 */
public class Feed implements Serializable {

    /**
     * Java serialization of a Feed also writes its nested user, pics and comments.
     */
    public static final TypeToken<List<Feed>> LIST_TYPE = new TypeToken<List<Feed>>() {
    };

    @SerializedName("tid")
    private int id;
    @SerializedName("type")
    private String type;
    @SerializedName("user")
    private UserInfo user;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    @SerializedName("top_content")
    private String topContent;
    @SerializedName("top")
    private int top;
    @SerializedName("label")
    private String label;
    @SerializedName("time")
    private String time;
    @SerializedName("tags")
    private String tags;
    /**
     * pics and comments are null, not empty, when their keys are missing; check before iterating.
     */
    @SerializedName("pics")
    private List<String> pics;
    @SerializedName("comments")
    private List<Comment2> comments;
    /**
     * commentCount is kept apart from comments, so adding to the list does not change the count;
     * update both.
     */
    @SerializedName("comment_count")
    private int commentCount;
    /**
     * likeCount and liked are separate; a like changed locally needs both setLiked and
     * setLikeCount.
     */
    @SerializedName("like_count")
    private int likeCount;
    /**
     * rewardScore has no setter and stays as parsed, while rewardedScore, rewardTotal and
     * rewardCount can be changed locally.
     */
    @SerializedName("reward_score")
    private int rewardScore;
    @SerializedName("rewarded_score")
    private int rewardedScore;
    @SerializedName("reward_total")
    private int rewardTotal;
    @SerializedName("reward_count")
    private int rewardCount;
    @SerializedName("is_liked")
    private boolean liked;
    @SerializedName("is_collected")
    private boolean collected;
    @SerializedName("is_unlocked")
    private boolean unlocked;
    /**
     * Kept as the server's string; nothing here turns it into a boolean.
     */
    @SerializedName("follow_flag")
    private String followFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTopContent() {
        return topContent;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }

    public String getTags() {
        return tags;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<Comment2> getComments() {
        return comments;
    }

    public void setComments(List<Comment2> comments) {
        this.comments = comments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getRewardScore() {
        return rewardScore;
    }

    public int getRewardedScore() {
        return rewardedScore;
    }

    public void setRewardedScore(int rewardedScore) {
        this.rewardedScore = rewardedScore;
    }

    public int getRewardTotal() {
        return rewardTotal;
    }

    public void setRewardTotal(int rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getFollowFlag() {
        return followFlag;
    }
}
