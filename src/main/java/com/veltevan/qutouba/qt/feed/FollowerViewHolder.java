/*
 * List row for another user: avatar, nickname, optional tag, level and a follow button. A tap on
 * the button follows the user at once, or, when already followed, asks for confirmation in an
 * action sheet first. Requests go through FeedViewModel and are observed with the given
 * LifecycleOwner. On success the holder does not touch the button itself. Instead it posts a
 * UserInfo carrying the user id and the new flag to the feed repository's setProfile.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.Followee;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class FollowerViewHolder extends BaseViewHolder<Followee> {

    /**
     * Scopes the result observers, so they stop once this owner is destroyed.
     */
    private LifecycleOwner lifecycleOwner;
    private FeedViewModel feedViewModel;

    private ImageView headIcon;
    private TextView userName;
    private TextView tagLabel;
    private TextView followIcon;
    private TextView gradeValue;


    public FollowerViewHolder(ViewGroup parent,
                              FeedViewModel feedViewModel,
                              LifecycleOwner lifecycleOwner) {
        super(parent, R.layout.view_holder_following);
        this.feedViewModel = feedViewModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        gradeValue = findView(R.id.cur_grade_value);
        userName = findView(R.id.user_name);
        tagLabel = findView(R.id.label);
        followIcon = findView(R.id.follow_icon);
    }

    @Override
    protected void onBind(final Followee data) {
        ImageLoader.loadAvatar(headIcon, data != null ? data.getAvatar() : "");
        userName.setText(data != null ? data.getNickname() : "");

        String tag = data != null ? data.getTag() : "";
        // The tag label is hidden with GONE when the tag is empty, so rows without a tag take no
        // space for it.
        if (TextUtils.isEmpty(tag)) {
            tagLabel.setVisibility(View.GONE);
        } else {
            tagLabel.setVisibility(View.VISIBLE);
            tagLabel.setText(tag);
        }

        // The level gets an "Lv" prefix, so level 3 reads "Lv3".
        gradeValue.setText("Lv" + data.getLevel());

        followIcon.setSelected(data.isFollowed());
        followIcon.setText(data.isFollowed() ? R.string.already_follow : R.string.follow);
        followIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read from the bound item at tap time, not at bind time.
                if (data.isFollowed()) {
                    confirmUnfollow(data);
                } else {
                    follow(data);
                }
            }
        });
    }

    private void follow(final Followee data) {
        // Observes a fresh LiveData on every tap; the cast below assumes it emits
        // Resource<Boolean>.
        feedViewModel.followUser(data.getId())
                .observe(lifecycleOwner, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleResult((Resource<Boolean>) o);
                    }

                    public void handleResult(@Nullable Resource<Boolean> result) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(context, context.getString(R.string.follow_success));
                            // Only the followed flag and user id are set; other profile fields
                            // keep their defaults.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setFollowed(true);
                            userInfo.setUserId(data.getId());
                            feedViewModel.getFeedRepository().setProfile(userInfo);
                        } else {
                            // A failed follow shows a network message, while a failed unfollow
                            // shows its own failure text.
                            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                        }
                    }
        });
    }

    private void confirmUnfollow(final Followee data) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addTitle(context.getString(R.string.cancel_follow_title));
        // Item id 3 must match the id checked in onItemClick below.
        dialog.addItemWithColor(
                3,
                context.getString(R.string.unfollow),
                R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {

            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                // Dismisses on any item, and only item 3 sends the unfollow request.
                dialog.dismiss();
                if (item.id == 3) {
                    unfollow(data);
                }
            }
        });
        dialog.show();
    }

    private void unfollow(final Followee data) {
        // With no item there is no user id to send, so no request is made.
        if (data == null) {
            return;
        }

        feedViewModel.unfollowUser(data.getId())
                .observe(lifecycleOwner, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleResult((Resource<Boolean>) o);
                    }

                    public void handleResult(@Nullable Resource<Boolean> result) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(context, context.getString(R.string.unfollow_success));
                            // Mirrors the follow path with the flag set to false, so the
                            // repository receives the same shape of update either way.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setFollowed(false);
                            userInfo.setUserId(data.getId());

                            feedViewModel.getFeedRepository().setProfile(userInfo);
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.unfollow_fail));
                        }
                    }
        });
    }
}
