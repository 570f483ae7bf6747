/*
 * Holds the avatar, name, time and detail views of a like row, looked up once when the view is
 * created.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.LikeFeed;

public class FeedLikeViewHolder extends BaseViewHolder<LikeFeed> {

    private ImageView headIcon;
    private TextView userName;
    private TextView timeView;
    private TextView detailView;

    public FeedLikeViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_feed_like);
    }

    @Override
    public void onViewCreated() {

       headIcon = findView(R.id.head_icon);
       userName = findView(R.id.user_name);
       // This layout uses the id time for its time view, not time_tv as the comment and notice
       // rows do.
       timeView = findView(R.id.time);
       detailView = findView(R.id.detail);
    }

    @Override
    protected void onBind(LikeFeed likeFeed) {

    }
}
