/*
 * Renders an ordinary feed item on top of FeedContentHolder, adding a follow button to the author
 * header. onBind stores the feed in the inherited field, then binds user, time, content, cover,
 * actions, counts and comments in that order. bindUser shows the follow button only when the
 * author is not followed and is not the viewer. The button passes the author id and feed to the
 * inherited follow method.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

/**
 * 正常文章
 */
public class FeedViewHolder extends FeedContentHolder<Feed> {


    public FeedViewHolder(FeedViewModel viewModel, ViewGroup parent, LifecycleOwner owner) {
        super(parent, R.layout.view_holder_feed_item, viewModel, owner);
    }

    @Override
    public void onViewCreated() {

        // The base lookups run first, then the follow button is added.
        super.onViewCreated();

        //find views
        followView = findView(R.id.follow_icon);
    }

    @Override
    protected void onBind(Feed feed) {

        if (feed == null) {
            return;
        }

        // The feed is stored before the bind steps that follow.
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
     * Sets avatar, follow state, nickname, tag label, grade and more icon from the feed's author.
     * Without a user, the texts go empty, the grade reads "Lv1", and the avatar click is cleared.
     */
    private void bindUser(Feed feed) {

        UserInfo user = feed.getUser();

        //bind avatar
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");
        // Stays true with no user, so the follow button is hidden.
        boolean followed = true;
        // Example: the author is unfollowed and is also viewModel.getUserId(); followed is forced
        // to true and the button is hidden. Another unfollowed author leaves it false and shows
        // the button.
        if (user != null) {
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileActivity.start(context, user.getUserId());
                }
            });

            followed = user != null ? user.isFollowed() : true;
            if (!followed) {
                //是自己
                if (viewModel.getUserId() == user.getUserId()) {
                    followed = true;
                }
            }

            // Without a user, this listener is left from the previous bind, but the button is
            // hidden below.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    follow(user.getUserId(), feed);
                }
            });
        } else {
            // A recycled holder must not open the previous item's author.
            headIcon.setOnClickListener(null);
        }

        //bind follow
        followView.setVisibility(followed ? View.GONE : View.VISIBLE);

        //bind nickname
        userNameView.setText(user != null ? user.getNickname() : "");

        //bind label
        String tag = user != null ? user.getTag() : "";
        // Both branches set visibility, so a recycled row never keeps a stale label.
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
