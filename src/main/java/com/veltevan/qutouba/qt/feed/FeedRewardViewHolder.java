/*
 * Shows one reward row from a Banner: avatar, nickname, time, and a detail line with the score
 * formatted into the reward_score_value string. Tapping the avatar opens the rewarding user's
 * profile. A null banner leaves the row as the previous bind left it.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.service.ad.Banner;

/**
 * 打赏
 */
public class FeedRewardViewHolder extends BaseViewHolder<Banner> {

    private ImageView headIcon;
    private TextView userName;
    private TextView timeView;
    private TextView detailView;

    public FeedRewardViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_feed_reward);
    }

    @Override
    public void onViewCreated() {

        headIcon = findView(R.id.head_icon);
        userName = findView(R.id.user_name);
        detailView = findView(R.id.detail);
        timeView = findView(R.id.time_tv);
    }

    @Override
    protected void onBind(Banner banner) {

        if (banner == null) {
            return;
        }

        //bind avatar
        ImageLoader.loadAvatar(headIcon, banner != null ? banner.getAvatar() : "");

        //bind nick name
        userName.setText(banner != null ? banner.getNickname() : "");

        //bind time
        timeView.setText(banner.getTimeText());

        //bind detail
        detailView.setText(context.getString(R.string.reward_score_value, banner != null ? banner.getScore() : 0));

        //bind click
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler captures this bind's banner. Unlike ProfileSpan, it does no
                // zero check on the user id before starting the profile.
                ProfileActivity.start(context, banner.getUserId());
            }
        });
    }
}
