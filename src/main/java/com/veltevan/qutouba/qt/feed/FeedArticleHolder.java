/*
 * Binds one feed item from a Feed: the user header, time, text, cover, action buttons, counts and
 * comment preview, plus a follow marker added to the shared content rendering. onBind stores the
 * feed in the inherited field before any bind step, because later steps such as the cover and the
 * like state read that field rather than their argument.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class FeedArticleHolder extends FeedContentHolder<Feed> {
    private TextView followIcon;

    public FeedArticleHolder(FeedViewModel viewModel, ViewGroup parent, LifecycleOwner owner) {
        super(parent, R.layout.view_holder_feed_article_item, viewModel, owner);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Looked up after super.onViewCreated so the base lookups are done first; showContent
        // needs this view.
        followIcon=findView(R.id.follow_icon);
    }

    @Override
    protected void onBind(Feed feed) {
        if (feed == null) {
            return;
        }
        this.feed = feed;
        bindHeader(feed);
        timeView.setText(feed.getTime());
        showContent(feed);
        bindCover(feed);
        bindActions(feed);
        bindCounts(feed);
        showComments(feed.getComments());
    }

    @Override
    protected void showContent(Feed feed) {
        // A follow flag of "0", or an empty or null one, hides the marker; any other value, such
        // as "1", shows it.
        if (TextUtils.equals(feed.getFollowFlag(), "0") || TextUtils.isEmpty(feed.getFollowFlag())) {
            followIcon.setVisibility(View.GONE);
        }else {
            followIcon.setVisibility(View.VISIBLE);
        }
        super.showContent(feed);
    }

    private void bindHeader(Feed feed) {
        // With no user, the avatar gets an empty URL, the name is blank, the label is hidden, the
        // grade reads "Lv1", and isSelf(null) compares the viewer id against 0.
        UserInfo userInfo=feed.getUser();
        ImageLoader.loadAvatar(headIcon,userInfo!=null?userInfo.getAvatar():"");
        userNameView.setText(userInfo!=null?userInfo.getNickname():"");
        String label=userInfo!=null?userInfo.getTag():"";
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        }else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
        }
        gradeView.setText("Lv"+(userInfo!=null?userInfo.getLevel():1));
        moreIcon.setVisibility(isSelf(userInfo)?View.GONE:View.VISIBLE);
    }
}
