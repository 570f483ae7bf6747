/*
 * Renders an ordinary feed item through FeedContentHolder's showContent and bindCover helpers,
 * with a reduced author header. onBind stores the feed in the inherited field, then binds user,
 * time, content, cover, actions, counts and comments in that order. Unlike FeedViewHolder, it has
 * no follow button and attaches no avatar click handler.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class FeedProfileViewHolder extends FeedContentHolder<Feed> {


    public FeedProfileViewHolder(FeedViewModel viewModel, ViewGroup parent, LifecycleOwner owner) {
        super(parent, R.layout.view_holder_feed_profile_item, viewModel, owner);
    }

    @Override
    protected void onBind(Feed feed) {

        // A null feed returns early and leaves the previous item shown.
        if (feed == null) {
            return;
        }

        // The feed is stored in the inherited field before any bind step.
        this.feed = feed;

        //bind user
        bindUser(feed);

        //bind time
        timeView.setText(feed.getTime());

        //show content
        showContent(feed);

        //bind cover
        bindCover(feed);

        //bind actions
        bindActions(feed);

        //bind count
        bindCounts(feed);

        //load comments
        showComments(feed.getComments());
    }

    /**
     * Fills avatar, nickname, tag label, grade and the more icon. Without a user, the text views
     * go empty and the grade reads "Lv1". The more icon is hidden when isSelf reports the author
     * as the viewer.
     */
    private void bindUser(Feed feed) {

        UserInfo user = feed.getUser();

        //bind avatar
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");

        //bind nickname
        userNameView.setText(user != null ? user.getNickname() : "");

        //bind label
        String tag = user != null ? user.getTag() : "";
        // Both branches set visibility, so recycling never keeps an earlier label.
        if (TextUtils.isEmpty(tag)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(tag);
        }

        //bind grade
        gradeView.setText("Lv" + (user != null ? user.getLevel() : 1));

        //bind moreIcon
        moreIcon.setVisibility(isSelf(user) ? View.GONE : View.VISIBLE);
    }
}
