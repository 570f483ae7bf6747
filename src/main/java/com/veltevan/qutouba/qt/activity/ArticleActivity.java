package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.content.CategoryHelper;
import com.veltevan.qutouba.qt.fragment.feed.FeedArticleFragment;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

/**
 * Articles of one category (id in the "data" extra) under a header with its count and a follow
 * toggle.
 */
public class ArticleActivity extends BaseActivityVM {

    private FeedViewModel feedViewModel;
    private TextView followButton;
    private int categoryId;

    public static void start(Context context, String name) {
        // The name is turned into an id by CategoryHelper.indexOfName and passed on as is.
        open(context, CategoryHelper.indexOfName(name));
    }

    public static void start(Activity activity, int categoryId) {
        open(activity, categoryId);
    }

    private static void open(Context context, int categoryId) {
        Intent intent = new Intent(context, ArticleActivity.class);
        // The category id travels as int extra "data". onCreate reads it with default 0, so a
        // missing extra opens category 0.
        intent.putExtra("data", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        feedViewModel = getViewModel(FeedViewModel.class);
        categoryId = getIntent().getIntExtra("data", 0);
        TitleOptions options = new TitleOptions();
        options.title = CategoryHelper.getName(categoryId);
        initTitleBarById(R.id.tool_bar, options);

        findViewById(R.id.header_layout).setBackgroundResource(CategoryHelper.getBackgroundRes(categoryId));
        ((ImageView) findViewById(R.id.head_icon)).setImageResource(CategoryHelper.getIconRes(categoryId));
        ((TextView) findViewById(R.id.user_name)).setText("#" + options.title);
        TextView label = findViewById(R.id.label);
        followButton = findViewById(R.id.follow_icon);
        // The count and the follow button are filled only when category data arrives.
        // updateFollowButton is what makes the button visible.
        feedViewModel.getCategoryData().observe(this, config -> {
            label.setText(getString(R.string.all_article_count, config.allCount));
            updateFollowButton(config.flag);
        });
        // Asks for the opposite of the state the button shows now.
        followButton.setOnClickListener(v -> toggleFollow(!followButton.isSelected()));
        addFragment(R.id.fragment_container, FeedArticleFragment.newInstance(categoryId));
        // Refresh wiring is shared with ProfileActivity.setupRefresh.
        ProfileActivity.setupRefresh(this, findViewById(R.id.refresh_layout), feedViewModel);
    }

    private void toggleFollow(boolean follow) {
        // Each tap makes a new LiveData, observed for this activity's lifetime.
        LiveData<Resource<Boolean>> result = follow ? feedViewModel.followCategory(categoryId)
                : feedViewModel.unfollowCategory(categoryId);
        result.observe(this, resource -> {
            if (!resource.isSuccess()) {
                // On failure, a follow shows the network message and an unfollow shows the
                // unfollow failure.
                ToastUtil.showToast(this, getString(follow ? R.string.network_is_not_available_check_later : R.string.unfollow_fail));
                return;
            }
            ToastUtil.showToast(this, getString(follow ? R.string.follow_success : R.string.unfollow_success));
            // The button changes only after the server reports success.
            updateFollowButton(follow);
            AppConfig config = new AppConfig();
            config.id = categoryId;
            config.followed = follow;
            // The change is posted through the auth repository with only the id and the followed
            // state.
            feedViewModel.getAuthRepository().postCategoryFollowChange(config);
        });
    }

    private void updateFollowButton(boolean followed) {
        followButton.setVisibility(View.VISIBLE);
        followButton.setSelected(followed);
        followButton.setText(followed ? R.string.already_follow : R.string.follow);
    }
}
