package com.veltevan.qutouba.service.ad;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One row of the users the current user follows; same shape as a follower row, but the row is
 * known by the followed user's id (the list's cursor and the id the row follows or unfollows).
 */
public class Followee extends Comment {

    public static final TypeToken<List<Followee>> LIST_TYPE = new TypeToken<List<Followee>>() {
    };

    /**
     * Returning userId makes the list cursor and the follow target the same id; the parsed ufid is
     * no longer returned.
     */
    @Override
    public int getId() {
        return getUserId();
    }
}
