/*
 * Base view holder for feed items. It binds the author header views, the like, comment and reward
 * buttons and their counts, and a preview of the first comments, and it runs the user actions
 * behind them. The feed field must be set before binding, because the action and state methods
 * read it rather than their argument. The network actions call a FeedViewModel method and observe
 * the returned LiveData with the stored LifecycleOwner. On success they edit the feed or its
 * author in place and pass the feed to the repository's setPrimaryItem; most failures show a
 * toast. canReward decides whether the content is open, which steers both the subclass cover and
 * the reward flow.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.dialog.RewardDialog;
import com.veltevan.qutouba.common.util.TouchUtils;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.qt.activity.ReportActivity;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.util.List;

public abstract class FeedHolderBase<T> extends BaseViewHolder<T> {
    /**
     * How many comments showComments previews; bindCommentCount shows the total only when it is
     * larger than this.
     */
    public static final int COMMENT_PREVIEW_COUNT = 4;
    /**
     * Screen width divided by 230 dp in pixels; for example, a 1080 px wide screen at density 3
     * gives 1080 / 690 ≈ 1.57.
     */
    public static final float PIC_RATIO =((float) DensityUtil.screenWidth) / ((float) DensityUtil.dp2px(230.0f));
    public static final float FULL_RATIO = 1;
    /**
     * One dp in pixels, used as the gap between picture tiles.
     */
    public static final int DIVIDER_WIDTH = DensityUtil.dp2px(1.0f);

    protected ImageView headIcon;
    protected TextView userNameView;
    protected TextView labelView;

    protected TextView gradeView;
    protected TextView timeView;

    protected TextView likeIcon;
    protected TextView commentIcon;
    protected TextView rewardIcon;

    protected TextView moreIcon;

    protected TextView likeCountView;
    protected ImageView commentLeftIcon;
    protected TextView commentCountView;
    protected TextView rewardCountView;

    protected TextView commentList;

    protected FeedViewModel viewModel;

    protected TextView followView;
    /**
     * The feed bound last; every action below reads it, so it must be set before the buttons can
     * be tapped.
     */
    protected Feed feed;
    /**
     * Lifetime used for every LiveData observation started here.
     */
    protected LifecycleOwner owner;

    public FeedHolderBase(ViewGroup parent, int resId, FeedViewModel viewModel, LifecycleOwner owner) {
        super(parent, resId);
        this.viewModel = viewModel;
        this.owner = owner;
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        userNameView = findView(R.id.user_name);
        labelView = findView(R.id.label);
        gradeView = findView(R.id.cur_grade_value);
        timeView = findView(R.id.time);
        likeIcon = findView(R.id.like_icon);
        commentIcon = findView(R.id.comment_icon);
        rewardIcon = findView(R.id.reward_icon);
        moreIcon = findView(R.id.more_icon);

        likeCountView = findView(R.id.like_count);
        commentLeftIcon = findView(R.id.comment_left_icon);
        commentCountView = findView(R.id.comment_count);
        rewardCountView = findView(R.id.reward_count);

        commentList = findView(R.id.comment_list);
        commentList.setOnTouchListener(TouchUtils.getInstance());
    }

    /**
     * Builds one spannable of up to four lines, then shows or hides the list together with its
     * side icon.
     */
    protected void showComments(List<Comment2> comments) {
        if (comments != null && comments.size() != 0) {
            // Only the first four entries are examined. For example, six comments give count 4,
            // and a null comment or one with no user among those four is skipped, not replaced by
            // the fifth.
            int count = Math.min(COMMENT_PREVIEW_COUNT, comments.size());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < count; i++) {
                Comment2 comment = comments.get(i);
                if (comment == null) {
                    continue;
                }
                UserInfo userInfo = comment.getUser();
                if (userInfo == null) {
                    continue;
                }
                int start = builder.length();
                // Each line is the author, then, when there is a reply user, the reply_to string
                // and the target, then ": " and the text; both names carry a UserLinkSpan for
                // their own user id.
                builder.append(userInfo.getNickname());
                builder.setSpan(new UserLinkSpan(userInfo.getUserId()),
                        start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                UserInfo replyInfo = comment.getReplyUser();
                if (replyInfo != null) {
                    builder.append(context.getString(R.string.reply_to));
                    start = builder.length();
                    builder.append(replyInfo.getNickname());
                    builder.setSpan(new UserLinkSpan(replyInfo.getUserId()),
                            start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                builder.append(": ").append(comment.getContent());
                // Separates entries with a newline, leaving none after index count - 1.
                if (i != count - 1) {
                    builder.append("\n");
                }
            }
            // All examined entries can be skipped, leaving an empty builder, which hides the list
            // as if there were no comments.
            if (builder.length() > 0) {
                commentLeftIcon.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
                commentList.setText(builder);
            } else {
                commentLeftIcon.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
            }
        } else {
            // A null or empty list hides both views without building anything.
            commentList.setVisibility(View.GONE);
            commentLeftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Span over a user's name; clicking it opens that user's profile unless the id is 0, and it is
     * drawn without an underline.
     */
    public static class UserLinkSpan extends ClickableSpan {
        private int userId;

        public UserLinkSpan(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (userId != 0) {
                ProfileActivity.start(view.getContext(), userId);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Calling super first keeps ClickableSpan's default link drawing; only the underline
            // is then removed.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    protected void reportFeed() {
        // Reports the bound feed with the thread kind.
        ReportActivity.start(context, new Report(feed.getId(), Report.TargetKind.KIND_THREAD));
    }

    protected void toggleLike() {
        // Without a view model or owner no request can be observed, so the network toast is shown
        // instead.
        if (viewModel == null || owner == null) {
            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
        } else {
            // The icon's selected state, set from feed.isLiked() in bindLikeCount, decides between
            // unliking and liking.
            if (likeIcon.isSelected()) {
                viewModel.unpraiseFeed(feed.getId()).observe(owner, new Observer<Resource<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                        handleResult(booleanResource);
                    }

                    public void handleResult(@Nullable Resource<Boolean> resource) {
                        if (resource.isSuccess()) {
                            feed.setLiked(false);
                            // The count is adjusted locally, for example 5 becomes 4, rather than
                            // reloaded.
                            feed.setLikeCount(feed.getLikeCount() - 1);
                            // Passes the same edited Feed object to setPrimaryItem, as every
                            // successful network action here does.
                            viewModel.getFeedRepository().setPrimaryItem(feed);
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                        }
                    }
                });
            } else {
                viewModel.praiseFeed(feed.getId()).observe(owner, new Observer<Resource<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                        handleResult(booleanResource);
                    }

                    public void handleResult(@Nullable Resource<Boolean> resource) {
                        if (resource.isSuccess()) {
                            feed.setLiked(true);
                            feed.setLikeCount(feed.getLikeCount() + 1);
                            viewModel.getFeedRepository().setPrimaryItem(feed);
                        } else {
                            // A failed like has its own toast, while a failed unlike shows the
                            // network one.
                            ToastUtil.showToast(context, context.getString(R.string.on_like_fail));
                        }
                    }
                });
            }
        }
    }

    protected void bindActions(Feed feed) {
        // One listener serves all four icons and dispatches on the clicked view's id. The comment
        // branch passes the feed given here, while the other branches use the field.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.like_icon:
                        toggleLike();
                        break;
                    case R.id.comment_icon:
                        FeedDetailActivity.start(context, feed, FeedDetailActivity.FROM_COMMENT);
                        break;
                    case R.id.reward_icon:
                        reward();
                        break;
                    case R.id.more_icon:
                        showMoreMenu();
                        break;
                }
            }
        };
        likeIcon.setOnClickListener(onClickListener);
        commentIcon.setOnClickListener(onClickListener);
        rewardIcon.setOnClickListener(onClickListener);
        moreIcon.setOnClickListener(onClickListener);
    }

    private void showMoreMenu() {
        // Item ids tie the entries to the switch below: 3 unfollow, 4 favorite, 6 cancel favorite,
        // 7 forbid, 8 cancel forbid, 1 report. Unfollow appears only for a followed author, and
        // exactly one entry of each favorite and forbid pair appears, chosen by the current state.
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        UserInfo userInfo = feed.getUser();
        if (userInfo != null && userInfo.isFollowed()) {
            dialog.addItem(3, context.getString(R.string.unfollow));
        }
        if (!feed.isCollected()) {
            dialog.addItem(4, context.getString(R.string.favorite));
        } else {
            dialog.addItem(6, context.getString(R.string.cancel_favorite));
        }
        if (userInfo != null && userInfo.isChecked()) {
            dialog.addItem(8, context.getString(R.string.cancel_forbidden));
        } else {
            dialog.addItem(7, context.getString(R.string.forbidden));
        }
        dialog.addItem(1, context.getString(R.string.report));
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View v, int position, ActionSheetDialog.ActionSheetItem item) {
                // The sheet closes before the chosen action runs.
                dialog.dismiss();
                switch (item.id) {
                    case 1:
                        reportFeed();
                        break;
                    case 3:
                        unfollow(feed);
                        break;
                    case 4:
                        collect();
                        break;
                    case 6:
                        cancelCollect();
                        break;
                    case 7:
                        forbidUser();
                        break;
                    case 8:
                        unforbidUser();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void unforbidUser() {
        // No author means there is no user id to send, so nothing happens.
        if (feed.getUser() == null) {
            return;
        }
        viewModel.unforbidUser(feed.getUser().getUserId()).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                // isChecked is the flag showMoreMenu reads to offer forbid or cancel forbid, so
                // clearing it flips the next menu.
                if (booleanResource.isSuccess()) {
                    UserInfo userInfo = feed.getUser();
                    if (userInfo != null) {
                        userInfo.setChecked(false);
                    }
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(context, context.getString(R.string.un_forbidden_success));
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    private void forbidUser() {
        if (feed.getUser() == null) {
            return;
        }
        // Forbidding calls addToBlacklist, while unforbidding calls unforbidUser; both flip the
        // same isChecked flag, and only after the server confirms.
        viewModel.addToBlacklist(feed.getUser().getUserId()).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    UserInfo userInfo = feed.getUser();
                    if (userInfo != null) {
                        userInfo.setChecked(true);
                    }
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(context, context.getString(R.string.forbidden_success));
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    private void cancelCollect() {
        // Collection calls need no author, so they run without the null check the user actions
        // have.
        viewModel.uncollectFeed(feed.getId()).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    // Flipping collected makes the next menu offer favorite again.
                    feed.setCollected(false);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(context, context.getString(R.string.cancel_collect_success));
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.cancel_collect_fail));
                }
            }
        });
    }

    private void collect() {
        viewModel.collectFeed(feed.getId()).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    feed.setCollected(true);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(context, context.getString(R.string.collect_success));
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.collect_fail));
                }
            }
        });
    }

    private void unfollow(final Feed feed) {
        if (feed.getUser() == null) {
            return;
        }
        // The feed arrives as a parameter, the same object showMoreMenu read from the field, and
        // the callback captures it.
        viewModel.unfollowUser(feed.getUser().getUserId()).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_success));
                    // The author was checked as non-null before the request; this reads it again
                    // from the same feed object.
                    feed.getUser().setFollowed(false);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.unfollow_fail));
                }
            }
        });
    }

    /**
     * On success, hides followView and marks the feed's author as followed, which lets
     * showMoreMenu offer unfollow next time.
     */
    protected void follow(int userId, final Feed feed) {
        viewModel.followUser(userId).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.follow_success));
                    followView.setVisibility(View.GONE);
                    UserInfo userInfo = feed.getUser();
                    if (userInfo != null) {
                        userInfo.setFollowed(true);
                    }
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    protected void reward() {
        // Open content gets an amount dialog whose hint shows the required score; locked content
        // gets a yes/no confirmation that pays exactly the required score.
        if (canReward()) {
            String tipsMessage = context.getString(R.string.please_input_reward, feed.getRewardScore());
            RewardDialog.show(context, "", "", tipsMessage, true, true, new RewardDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String text) {
                    int value = 0;
                    if (!TextUtils.isEmpty(text)) {
                        // Text that is not a whole number gets the dialog's bad-amount toast and
                        // sends nothing; empty text sends 0.
                        try {
                            value = Integer.valueOf(text);
                        } catch (NumberFormatException e) {
                            ToastUtil.showToast(context, context.getString(R.string.please_input_legal_number));
                            return;
                        }
                    }
                    doReward(value);
                }
            });
        } else {
            String message = context.getString(R.string.reward_score_look, feed.getRewardScore());
            DialogHelper.confirm(context, "", message, R.string.sure_reward).observe(owner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean confirm) {
                    // A null or false answer sends nothing.
                    if (confirm != null && confirm) {
                        doReward(feed.getRewardScore());
                    }
                }
            });
        }
    }

    private void doReward(int value) {
        // value is both the amount sent and what is added to rewardedScore on success; for
        // example, a required score of 10 with 4 already paid reaches 10 after paying 6.
        viewModel.rewardFeed(feed.getId(), value).observe(owner, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.reward_success));
                    // The reward count grows by one, and rewardedScore by the amount paid, which
                    // can make canReward true on the next bind.
                    feed.setRewardCount(feed.getRewardCount() + 1);
                    feed.setRewardedScore(feed.getRewardedScore() + value);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                } else if (booleanResource.getCode() == 400) {
                    // Not enough points
                    showPointLessTips();
                } else {
                    // Other failures show the server's message, or the network toast when that
                    // message is empty or null.
                    String msg = booleanResource.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.network_is_not_available_check_later);
                    }
                    ToastUtil.showToast(context, msg);
                }
            }
        });
    }

    /**
     * Offers a confirmation whose button leads to buying points; it is reached only from a 400
     * reward result.
     */
    private void showPointLessTips() {
        String message = context.getString(R.string.point_less_tips);
        DialogHelper.confirm(context, "", message, R.string.fetch_point).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onConfirmed(aBoolean);
            }

            public void onConfirmed(@Nullable Boolean aBoolean) {
                // Only an explicit yes opens the point purchase screen.
                if (aBoolean != null && aBoolean) {
                    BuyPointActivity.start(context);
                }
            }
        });
    }

    // Content is visible when no score is required or already paid, the viewer is the author, or it is unlocked
    protected boolean canReward() {
        boolean canReward = false;
        // For example, required 10 with 4 paid fails this test, so the result depends on isSelf
        // and isUnlocked; required 0, or 10 paid, passes at once.
        if (feed.getRewardScore() <= 0 || feed.getRewardedScore() >= feed.getRewardScore()) {
            canReward = true;
        }
        if (!canReward) {
            canReward = isSelf(feed.getUser());
        }
        if (!canReward) {
            canReward = feed.isUnlocked();
        }
        return canReward;
    }

    protected boolean isSelf(UserInfo userInfo) {
        // A null user counts as id 0, so it matches only when the view model's id is also 0;
        // FeedArticleHolder uses this to hide the more icon on the viewer's own items.
        return viewModel.getUserId() == (userInfo != null ? userInfo.getUserId() : 0);
    }

    /**
     * Fills the three counters; the like state comes from the feed field, not from this argument.
     */
    protected void bindCounts(Feed feed) {
        bindLikeCount(feed.getLikeCount());
        bindCommentCount(feed.getCommentCount());
        bindRewardCount(feed.getRewardCount());
    }

    private void bindRewardCount(int rewardCount) {
        // Counters hide at zero or below; for example, 3 rewards show reward_count_text filled
        // with 3.
        if (rewardCount > 0) {
            rewardCountView.setVisibility(View.VISIBLE);
            rewardCountView.setText(context.getString(R.string.reward_count_text, rewardCount));
        } else {
            rewardCountView.setVisibility(View.GONE);
        }
    }

    private void bindCommentCount(int commentCount) {
        // Hidden up to COMMENT_PREVIEW_COUNT, where the preview already covers the total; for
        // example, 5 comments show the total and 4 do not.
        if (commentCount > FeedHolderBase.COMMENT_PREVIEW_COUNT) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(context.getString(R.string.comment_count_text, commentCount));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    private void bindLikeCount(int likeCount) {
        likeIcon.setSelected(feed.isLiked());
        if (likeCount > 0) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(context.getString(R.string.like_count_text, likeCount));
        } else {
            likeCountView.setVisibility(View.GONE);
        }
    }
}
