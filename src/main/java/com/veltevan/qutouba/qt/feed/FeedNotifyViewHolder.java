/*
 * Shows one notification row: who acted, what kind of action it was, a detail text and a time.
 * onBind reads a FeedNotice, loads the actor's avatar and name, and turns the numeric operation
 * type into a localized phrase through opTypeText. Type 0 also gets a like icon beside the detail
 * text. Tapping the avatar opens the actor's profile.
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
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.ad.UserInfo;

/**
 * 通知
 */
public class FeedNotifyViewHolder extends BaseViewHolder<FeedNotice> {

    private ImageView headIcon;
    private TextView userNameView;
    private TextView opTypeView;
    private TextView detailView;
    private TextView timeView;

    public FeedNotifyViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_feed_notify);
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        userNameView = findView(R.id.user_name);
        opTypeView = findView(R.id.op_type);
        detailView = findView(R.id.detail);
        timeView = findView(R.id.time_tv);
    }

    @Override
    protected void onBind(FeedNotice notice) {

        UserInfo user = notice.getUser();

        // With no user, a null avatar is passed to the loader instead of the empty string the
        // other rows use.
        String avatar = user != null ? user.getAvatar() : null;
        ImageLoader.loadAvatar(headIcon, avatar);
        // The handler is attached even without a user; it returns early in that case.
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                ProfileActivity.start(context, user.getUserId());
            }
        });
        userNameView.setText(user != null ? user.getNickname() : "");
        opTypeView.setText(opTypeText(notice.getOpType()));
        // 0: like
        if (notice.getOpType() == 0) {
            // The like icon goes on the left of the detail text. Every other type clears all four
            // drawables, so a recycled row never shows a leftover like icon.
            detailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification_like,
                            0, 0, 0);
        } else {
            detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        detailView.setText(notice.getDetail());
        timeView.setText(notice.getTime());
    }

    /**
     * Maps operation codes 0 through 4 to like, comment, reply, reward and follow phrases. Any
     * other code yields an empty string. Example: 3 gives the reward_you text.
     */
    private String opTypeText(int opType) {

        String text = "";
        switch (opType) {
            case 0:
                text = context.getString(R.string.like_you);
                break;

            case 1:
                text = context.getString(R.string.comment_you);
                break;

            case 2:
                text = context.getString(R.string.reply_you_comment);
                break;

            case 3:
                text = context.getString(R.string.reward_you);
                break;

            case 4:
                text = context.getString(R.string.follow_you);
                break;
        }
        return text;
    }
}
