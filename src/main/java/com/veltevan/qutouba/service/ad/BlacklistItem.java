package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One user row of a user list as parsed by Gson; id is the row's own id, the cursor of the list
 * ("ubid" in the blacklist, "ufid" in the follow lists).
 */
public class BlacklistItem {

    public static final TypeToken<List<BlacklistItem>> LIST_TYPE = new TypeToken<List<BlacklistItem>>() {
    };

    /**
     * Gson reads either key into id; if both appear, the one read last wins.
     */
    @SerializedName(value = "ubid", alternate = "ufid")
    private int id;
    /**
     * userId is the listed user, separate from the row id used as the list cursor.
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
     * A missing level parses as 0.
     */
    @SerializedName("level")
    private int level;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }
}
