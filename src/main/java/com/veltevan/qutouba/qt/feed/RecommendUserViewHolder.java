/*
 * Shows one recommended-user card with avatar, level, name, the tag as the recommendation reason,
 * a follow button and a close control. Close posts the user's id to the view model's dismissed id,
 * which FeedsRecommendViewHolder watches to drop the card. Follow calls the view model and, on
 * success, publishes a followed profile to the repository, which the same strip watches to remove
 * this user.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class RecommendUserViewHolder extends BaseViewHolder<UserInfo> {

    public ImageView avatarView;
    private TextView gradeView;
    public TextView nameView;
    public TextView reasonView;
    public TextView followButton;
    public View closeView;
    private FeedViewModel viewModel;
    private LifecycleOwner owner;

    public RecommendUserViewHolder(ViewGroup parent, FeedViewModel viewModel, LifecycleOwner owner) {

        super(parent, R.layout.view_holder_recommend_user);

        this.viewModel = viewModel;
        this.owner = owner;
    }

    @Override
    public void onViewCreated() {

        avatarView = findView(R.id.head);
        gradeView = findView(R.id.cur_grade_value);
        nameView = findView(R.id.name);
        reasonView = findView(R.id.reason);
        followButton = findView(R.id.follow);
        closeView = findView(R.id.close);
    }

    @Override
    protected void onBind(UserInfo userInfo) {

        ImageLoader.loadAvatar(avatarView, userInfo.getAvatar());
        gradeView.setText("Lv" + userInfo.getLevel());
        nameView.setText(userInfo.getNickname());
        reasonView.setText(userInfo.getTag());
        // The button label is reset on every bind, so a recycled card never shows another state.
        followButton.setText(R.string.follow);
        // Dismissal sends the user id to setDismissedUserId; FeedsRecommendViewHolder observes
        // it and removes that user from the list.
        closeView.setOnClickListener(v -> {
            viewModel.setDismissedUserId(userInfo.getUserId());
        });

        followButton.setOnClickListener(v -> {
            followUser(userInfo);
        });
    }

    private void followUser(UserInfo userInfo) {
        // Each tap registers a new observer on the LiveData that followUser returns, tied to the
        // holder's owner. The result only picks which toast to show and whether the profile is
        // published.
        viewModel.followUser(userInfo.getUserId()).observe(owner, res -> {

            if (res.isSuccess()) {
                ToastUtil.showToast(context, context.getString(R.string.follow_success));
                // A new UserInfo carrying just the id and followed=true is published. The strip's
                // observer needs exactly those two fields to find and remove the card.
                UserInfo user = new UserInfo();
                user.setFollowed(true);
                user.setUserId(userInfo.getUserId());
                // The bound item is marked followed as well, so this object agrees with the
                // published profile.
                userInfo.setFollowed(true);
                viewModel.getFeedRepository().setProfile(user);
            } else {
                ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
            }
        });
    }


}
