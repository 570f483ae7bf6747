/*
 * Binds a recommended-user row, showing the avatar, the name, an optional tag, the level and a
 * follow button. Tapping the avatar opens that user's profile. Tapping the button follows
 * directly, or asks for confirmation (item id 3) before unfollowing. Results are observed on the
 * given lifecycle owner and pushed to the feed repository as a partial UserInfo carrying the id
 * and the follow flag. A successful follow also hides the button and marks the bound user as
 * followed. Every bind shows the button again, so a hidden button lasts only until the row is
 * rebound.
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
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class FeedItemViewHolder extends BaseViewHolder<UserInfo> {

    private ImageView headIcon;
    private TextView gradeValue;
    private TextView userName;
    private TextView label;
    private TextView followIcon;

    /**
     * The follow and unfollow results are observed on this owner.
     */
    private LifecycleOwner lifecycleOwner;
    private FeedViewModel feedViewModel;

    public FeedItemViewHolder(FeedViewModel feedViewModel, ViewGroup parent, LifecycleOwner lifecycleOwner) {
        super(parent, R.layout.view_holder_recommend_detail);
        this.feedViewModel = feedViewModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        gradeValue = findView(R.id.cur_grade_value);
        userName = findView(R.id.user_name);
        label = findView(R.id.label);
        followIcon = findView(R.id.follow_icon);
    }

    @Override
    protected void onBind(final UserInfo user) {
        // A null user gets empty avatar, name and tag values, but the row is still drawn.
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");
        userName.setText(user != null ? user.getNickname() : "");
        String labelStr = user != null ? user.getTag() : "";
        // The avatar and follow clicks ignore a null user.
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // The profile screen is opened by user id.
                ProfileActivity.start(context, user.getUserId());
            }
        });
        if (TextUtils.isEmpty(labelStr)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(labelStr);
        }
        // A null user is treated as followed, so the button shows the selected "already followed"
        // state.
        boolean isFollowed = user != null ? user.isFollowed() : true;
        // This restores the button hidden by a successful follow, so a recycled holder does not
        // keep it hidden for another user.
        followIcon.setVisibility(View.VISIBLE);
        followIcon.setSelected(isFollowed);
        followIcon.setText(isFollowed ? R.string.already_follow : R.string.follow);

        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // The live flag is read at tap time, so after a successful follow the next tap
                // goes to the unfollow confirmation.
                if (user.isFollowed()) {
                    confirmUnfollow(user);
                } else {
                    follow(user);
                }
            }
        });
        // A null user shows "Lv1"; otherwise the level follows the prefix, for example level 5
        // gives "Lv5".
        gradeValue.setText("Lv" + (user != null ? user.getLevel() : 1));
    }

    private void confirmUnfollow(final UserInfo user) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addTitle(context.getString(R.string.cancel_follow_title));
        // Id 3 is the red unfollow choice, matched in the listener below.
        dialog.addItemWithColor(3, context.getString(R.string.unfollow), R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int pos, ActionSheetDialog.ActionSheetItem item) {
                // Dismissed on every tap; only id 3 goes on to unfollow.
                dialog.dismiss();
                if (item.id == 3) {
                    unfollow(user);
                }
            }
        });
        dialog.show();
    }

    private void unfollow(final UserInfo user) {
        if (null == user) {
            return;
        }
        // Each confirmed unfollow creates a new request and a new observer bound to the lifecycle
        // owner.
        feedViewModel.unfollowUser(user.getUserId()).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<Boolean>) o);
            }

            public void handleResult(@Nullable Resource<Boolean> result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_success));
                    UserInfo tempUser = new UserInfo();
                    tempUser.setFollowed(false);
                    tempUser.setUserId(user.getUserId());
                    feedViewModel.getFeedRepository().setProfile(tempUser);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_fail));
                }
            }
        });
    }

    private void follow(final UserInfo user) {
        feedViewModel.followUser(user.getUserId()).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<Boolean>) o);
            }

            public void handleResult(@Nullable Resource<Boolean> result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, R.string.follow_success);
                    // The button is hidden only in this holder's current view, and the next bind
                    // shows it again.
                    followIcon.setVisibility(View.GONE);
                    UserInfo tempUser = new UserInfo();
                    tempUser.setFollowed(true);
                    tempUser.setUserId(user.getUserId());
                    // Marking the bound user as followed means a rebind shows the button again
                    // with the "already followed" text, and a tap goes to the unfollow
                    // confirmation.
                    user.setFollowed(true);
                    feedViewModel.getFeedRepository().setProfile(tempUser);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }

            }
        });

    }

}
