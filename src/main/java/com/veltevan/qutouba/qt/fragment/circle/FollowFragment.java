/*
 * Follow feed that keeps a synthetic Feed of type "recommend" at the head of items, holding one
 * Comment2 per recommended user. Each refresh builds a new card and replaces the old one at index
 * 0, and onDataLoaded puts the card back after the base class loads data. When the profile stream
 * reports a followed user, that user's entry leaves the card, and the card is dropped once it is
 * empty. recommendFeed and hasRecommend record whether the card is present.
 */
package com.veltevan.qutouba.qt.fragment.circle;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.feed.FeedBaseFragment;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends FeedBaseFragment {

    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow, container, false);
    }

    /**
     * The card built most recently, or null when none was loaded or its last user was followed.
     */
    private Feed recommendFeed;
    /**
     * True while recommendFeed sits at index 0 of items; the refresh handler relies on it to
     * remove the old card before it inserts the new one.
     */
    private boolean hasRecommend;

    @Override
    protected void onViewsInitialized() {

        feedViewModel.getFeedRepository().getProfileLive().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUserUpdate((UserInfo) o);
            }

            public void handleUserUpdate(@Nullable UserInfo userInfo) {
                // Only follow events matter, and only when there is a card to trim.
                if(userInfo == null || !userInfo.isFollowed()) return;
                if(recommendFeed == null) return;
                List<Comment2> commenters = recommendFeed.getComments();
                if(commenters == null || commenters.isEmpty()) return;
                // a followed user leaves the recommendation card
                for (Comment2 item: commenters) {
                    if(item.getUser().getUserId() == userInfo.getUserId()){
                        // The break right after removal stops the for-each iterator from advancing
                        // over the changed list.
                        commenters.remove(item);
                        break;
                    }
                }
                // Example: a card with 3 users loses one entry per follow, and after the third
                // follow it is taken out of items and both fields are reset.
                if(commenters.isEmpty()){
                    items.remove(recommendFeed);
                    recommendFeed = null;
                    hasRecommend = false;
                }
                refreshAdapter();
            }
        });
    }

    @Override
    protected void onRefreshed() {
        super.onRefreshed();
        feedViewModel.loadRecommendedUsers(10).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResource((Resource) o);
            }

            public void handleResource(@Nullable Resource<List<UserInfo>> listResource) {
                if (listResource == null || listResource.getData() == null) return;
                List<UserInfo> users = listResource.getData();
                int count = users.size();
                if (count == 0) return;

                // Each user is wrapped in a Comment2 so the card can carry the users as its
                // comment list.
                recommendFeed = new Feed();
                recommendFeed.setType("recommend");
                ArrayList<Comment2> commenters = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    Comment2 commenter = new Comment2();
                    commenter.setUser(users.get(i));
                    commenters.add(commenter);
                }
                recommendFeed.setComments(commenters);

                // This relies on the previous card still being at index 0; when hasRecommend is
                // false nothing is removed and the existing items shift down by one.
                if (hasRecommend) {
                    items.remove(0);
                }
                items.add(0, recommendFeed);
                hasRecommend = true;
                refreshAdapter();
            }
        });
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // Runs after super.onDataLoaded, so the last card built goes back above the loaded items.
        if (recommendFeed != null) {
            items.add(0, recommendFeed);
            hasRecommend = true;
        }
    }

    @Override
    protected int getFeedType() {
        return 4;
    }
}
