/*
 * List row for a category the user can follow. It shows the category icon, the "#"-prefixed name,
 * the article count, and a button that reflects the follow flag on the bound AppConfig. A tap on
 * the button follows at once, or, when already followed, first asks for confirmation in an action
 * sheet. Each request goes through FeedViewModel, and its LiveData result is observed with the
 * given LifecycleOwner. On success the button is updated in place and a new AppConfig with the
 * changed flag is posted to the auth repository.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.content.CategoryHelper;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class ArticleFollowViewHolder extends BaseViewHolder<AppConfig> {

    /**
     * Scopes the result observers, so they stop once this owner is destroyed.
     */
    private LifecycleOwner lifecycleOwner;
    private FeedViewModel feedViewModel;

    private ImageView headIcon;
    private TextView userName;
    private TextView label;
    private TextView followIcon;

    public ArticleFollowViewHolder(ViewGroup parent,
                                   FeedViewModel feedViewModel,
                                   LifecycleOwner lifecycleOwner) {
        super(parent, R.layout.view_holder_article_following);
        this.feedViewModel = feedViewModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        userName = findView(R.id.user_name);
        label = findView(R.id.label);
        followIcon = findView(R.id.follow_icon);
    }

    @Override
    protected void onBind(final AppConfig config) {
        if (config == null) {
            return;
        }

        // config.id is the CategoryHelper index; an id past the table falls back to resource 0.
        headIcon.setImageResource(CategoryHelper.getIconRes(config.id));
        userName.setText("#" + config.name);

        String articleInfo = context.getString(R.string.all_article_count, config.count);
        label.setText(articleInfo);

        followIcon.setSelected(config.followed);
        followIcon.setText(config.followed ? R.string.already_follow : R.string.follow);
        followIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The config is the list's own item; after a follow or unfollow the fragment
                // copies the new flag onto it, so a later tap reads the current state.
                if (config.followed) {
                    confirmUnfollow(config.id);
                } else {
                    follow(config.id);
                }
            }
        });
    }

    private void confirmUnfollow(final int id) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addTitle(context.getString(R.string.cancel_follow_title));
        // Item id 3 is the value checked in the listener below; the two must match for the
        // unfollow to run.
        dialog.addItemWithColor(
                3,
                context.getString(R.string.unfollow),
                R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {

            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem data) {
                // The sheet closes on any item, and only the unfollow item sends the request.
                dialog.dismiss();
                if (data.id == 3) {
                    unfollow(id);
                }
            }
        });
        dialog.show();
    }

    private void unfollow(final int id) {
        // Each call returns a LiveData that is observed afresh; the cast below assumes it emits
        // Resource<Boolean>.
        feedViewModel.unfollowCategory(id)
                .observe(lifecycleOwner, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleResult((Resource<Boolean>) o);
                    }

                    public void handleResult(@Nullable Resource<Boolean> result) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(context, context.getString(R.string.unfollow_success));
                            // The button is flipped here directly because this holder does not
                            // change the bound config.
                            followIcon.setSelected(false);
                            followIcon.setText(R.string.follow);
                            updateFollowState(id, false);
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.unfollow_fail));
                        }
                    }
        });
    }

    private void updateFollowState(int id, boolean followed) {
        // A fresh object carrying only the id, the name from CategoryHelper and the new flag, not
        // the bound config.
        AppConfig config = new AppConfig();
        config.id = id;
        config.name = CategoryHelper.getName(id);
        config.followed = followed;

        feedViewModel.getAuthRepository().postCategoryFollowChange(config);
    }

    /**
     * Mirror of unfollow, but with no confirmation step; success sets the button to the followed
     * state.
     */
    private void follow(final int id) {
        feedViewModel.followCategory(id)
                .observe(lifecycleOwner, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleResult((Resource<Boolean>) o);
                    }

                    public void handleResult(@Nullable Resource<Boolean> result) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(context, context.getString(R.string.follow_success));
                            followIcon.setSelected(true);
                            followIcon.setText(R.string.already_follow);
                            updateFollowState(id, true);
                        } else {
                            // A failed follow shows a network message, while a failed unfollow
                            // shows its own failure text.
                            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                        }
                    }
        });
    }
}
