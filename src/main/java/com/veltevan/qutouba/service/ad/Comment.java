package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One follower row: a user row plus whether the current user follows back.
 */
public class Comment extends BlacklistItem {

    public static final TypeToken<List<Comment>> LIST_TYPE = new TypeToken<List<Comment>>() {
    };

    /**
     * False when the key is missing; setFollowed changes it after parsing.
     */
    @SerializedName("is_followed")
    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
