/*
 * Binds a row for one fan, held as a Comment, showing the avatar, the name, an optional tag, the
 * level and a follow toggle. Tapping the toggle follows at once when the fan is not followed. When
 * the fan is already followed, it first asks for confirmation in an action sheet with a red
 * unfollow item (id 3). Both requests are observed on the given lifecycle owner. On success a
 * partial UserInfo with the user id and the new flag is passed to the feed repository's
 * setProfile; a follow also marks the comment itself as followed. Failures only show a toast.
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
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class FanViewHolder extends BaseViewHolder<Comment> {

    private ImageView headIcon;
    private TextView gradeValue;
    private TextView userName;
    private TextView label;
    private TextView followIcon;

    /**
     * Scope for the follow and unfollow result observers, so their callbacks stop when this
     * owner's lifecycle ends.
     */
    private LifecycleOwner lifecycleOwner;
    private FeedViewModel feedViewModel;

    public FanViewHolder(FeedViewModel feedViewModel, ViewGroup parent, LifecycleOwner lifecycleOwner) {
        super(parent, R.layout.view_holder_fans);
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
    protected void onBind(final Comment comment) {
        // A null comment shows an empty avatar, name and tag.
        ImageLoader.loadAvatar(headIcon, comment != null ? comment.getAvatar() : "");
        userName.setText(comment != null ? comment.getNickname() : "");
        String labelStr = comment != null ? comment.getTag() : "";
        if (TextUtils.isEmpty(labelStr)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(labelStr);
        }
        // A null comment counts as followed, so the button shows the selected "already followed"
        // text.
        boolean isFollowed = comment != null ? comment.isFollowed() : true;
        followIcon.setSelected(isFollowed);
        followIcon.setText(isFollowed ? R.string.already_follow : R.string.follow);

        // The click reads comment.isFollowed() at tap time, not the value captured at bind. A
        // follow that has just succeeded therefore sends the next tap to the unfollow confirmation
        // even before the row is rebound.
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.isFollowed()) {
                    confirmUnfollow(comment);
                } else {
                    follow(comment);
                }
            }
        });
        // The level is shown after an "Lv" prefix; for example, level 3 displays "Lv3".
        gradeValue.setText("Lv" + comment.getLevel());
    }

    private void confirmUnfollow(final Comment comment) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addTitle(context.getString(R.string.cancel_follow_title));
        // Item id 3 is the only choice and is drawn in red; the listener below acts only on that
        // id.
        dialog.addItemWithColor(3, context.getString(R.string.unfollow), R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int pos, ActionSheetDialog.ActionSheetItem item) {
                // The sheet closes on any tap before the id is checked.
                dialog.dismiss();
                if (item.id == 3) {
                    unfollow(comment);
                }
            }
        });
        dialog.show();
    }

    private void unfollow(final Comment comment) {
        if (null == comment) {
            return;
        }
        // Each confirmed unfollow starts a new request with its own observer.
        feedViewModel.unfollowUser(comment.getUserId()).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<Boolean>) o);
            }

            // On success the repository gets a partial UserInfo with the id and followed=false;
            // FansFragment copies the flag onto the bound comment and rebinds the row.
            public void handleResult(@Nullable Resource<Boolean> result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_success));
                    UserInfo tempUser = new UserInfo();
                    tempUser.setFollowed(false);
                    tempUser.setUserId(comment.getUserId());
                    feedViewModel.getFeedRepository().setProfile(tempUser);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_fail));
                }
            }
        });
    }

    private void follow(final Comment comment) {
        feedViewModel.followUser(comment.getUserId()).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<Boolean>) o);
            }

            // Unlike RecommendViewHolder, the button stays visible here; the comment is marked
            // followed, and the button text changes when FansFragment rebinds the row.
            public void handleResult(@Nullable Resource<Boolean> result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.follow_success));
                    UserInfo tempUser = new UserInfo();
                    tempUser.setFollowed(true);
                    tempUser.setUserId(comment.getUserId());
                    // Setting the flag on the bound comment is what routes the next tap on this
                    // row to confirmUnfollow.
                    comment.setFollowed(true);
                    feedViewModel.getFeedRepository().setProfile(tempUser);
                } else {
                    // A failed follow shows the generic network message, not a follow-specific
                    // one.
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }

            }
        });

    }

}
