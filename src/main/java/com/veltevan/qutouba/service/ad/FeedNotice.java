package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One notification about a thread (comment, like, reward, follow) as parsed by Gson.
 */
public class FeedNotice {

    public static final TypeToken<List<FeedNotice>> LIST_TYPE = new TypeToken<List<FeedNotice>>() {
    };

    @SerializedName("nid")
    private int id;
    /**
     * The thread the notice is about, distinct from the notice's own id.
     */
    @SerializedName("tid")
    private int feedId;
    /**
     * type and opType are raw ints from the server; no names for their values are defined here.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("op_type")
    private int opType;
    /**
     * Null when the key is absent.
     */
    @SerializedName("user")
    private UserInfo user;
    @SerializedName("detail")
    private String detail;
    @SerializedName("time")
    private String time;

    public int getId() {
        return id;
    }

    public int getFeedId() {
        return feedId;
    }

    public int getType() {
        return type;
    }

    public int getOpType() {
        return opType;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getDetail() {
        return detail;
    }

    public String getTime() {
        return time;
    }
}
