package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One comment on a thread as parsed by Gson; replyUser is the author of the comment replied to.
 */
public class Comment2 implements Serializable {

    public static final TypeToken<List<Comment2>> LIST_TYPE = new TypeToken<List<Comment2>>() {
    };

    /**
     * Here cid is the comment's own id, unlike Collection2 where cid is the collection entry.
     * Serializable so a serialized Feed can write its comments too.
     */
    @SerializedName("cid")
    private int id;
    @SerializedName("content")
    private String content;
    @SerializedName("time")
    private String time;
    /**
     * Nested objects parsed as UserInfo; replyUser stays null when its key is absent.
     */
    @SerializedName("user")
    private UserInfo user;
    @SerializedName("reply_user")
    private UserInfo replyUser;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getReplyUser() {
        return replyUser;
    }
}
