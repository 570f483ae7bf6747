/*
 * Shows a horizontal strip of recommended users carried inside a Feed, one per comment author.
 * Each bind builds a fresh user list and adapter whose items are RecommendUserViewHolder cards. It
 * then watches two LiveData in the view model: the repository profile, which drops a user once
 * followed, and the dismissed user id, which drops that user. Observers from the previous bind are
 * removed before new ones are added. The show-all link opens RecommendActivity.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.widget.SpacingItemDecoration;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.RecommendActivity;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

public class FeedsRecommendViewHolder extends BaseViewHolder<Feed> {

    public RecyclerView recommendList;
    public TextView showAllView;
    public TextView titleView;
    private BaseListAdapter recommendAdapter;
    private FeedViewModel viewModel;
    private LifecycleOwner owner;
    /**
     * These observer references are kept so the next bind can unregister exactly the instances
     * this bind registered.
     */
    private Observer<UserInfo> profileObserver;
    private Observer<Integer> dismissObserver;

    public FeedsRecommendViewHolder(FeedViewModel viewModel, ViewGroup parent, LifecycleOwner owner) {
        super(parent, R.layout.view_holder_feeds_recommend);
        this.viewModel = viewModel;
        this.owner = owner;
    }

    @Override
    public void onViewCreated() {

        recommendList = findView(R.id.recommend_list);
        showAllView = findView(R.id.show_all);
        titleView = findView(R.id.title);

        // A horizontal layout, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setFocusable(false);
        recommendList.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(8f), true));

        showAllView.setOnClickListener(v -> RecommendActivity.start(context));
    }

    @Override
    protected void onBind(Feed feed) {

        // A new list and adapter are built on every bind, and the observers below edit this list.
        List<UserInfo> users = buildRecommendList(feed);
        recommendAdapter = new BaseListAdapter<UserInfo>(users);
        recommendAdapter.setItemFactory(new ItemFactory<UserInfo>() {
            @Override
            public int getItemType(UserInfo userInfo, int position) {
                // All cards share view type 0.
                return 0;
            }

            @Override
            public RecommendUserViewHolder onCreateItem(ViewGroup group, int viewType) {
                return new RecommendUserViewHolder(group, viewModel, owner);
            }
        });

        recommendList.setAdapter(recommendAdapter);

        // The previous bind's observers are removed first, so only this bind's list is watched.
        if (profileObserver != null) {
            // Both observers are assigned in the same bind, so a non-null profileObserver means
            // dismissObserver is set too.
            viewModel.getFeedRepository().getProfileLive().removeObserver(profileObserver);
            viewModel.getDismissedUserId().removeObserver(dismissObserver);
        }
        // Assigning inside the call stores the exact lambda instance, which the next bind's
        // removeObserver needs.
        viewModel.getFeedRepository().getProfileLive().observe(owner, profileObserver = res -> {
            // Only a followed profile removes a card; an update with followed false leaves the
            // list unchanged. Example: ids [5, 7, 9] and an update for 7 marked followed gives [5,
            // 9].
            if (res != null && res.isFollowed()) {
                for (UserInfo u : users) {
                    if (u.getUserId() == res.getUserId()) {
                        users.remove(u);
                        // The break right after remove ends the for-each before it would throw
                        // ConcurrentModificationException. It also means only the first matching
                        // id is removed.
                        break;
                    }
                }
                recommendAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getDismissedUserId().observe(owner, dismissObserver = res -> {
            // A null dismissal is ignored.
            if (res == null) {
                return;
            }
            for (UserInfo u : users) {
                if (u.getUserId() == res) {
                    users.remove(u);
                    break;
                }
            }
            recommendAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Adds one entry per comment, in comment order, taking each comment's user. A comment without
     * a user adds null.
     */
    private List<UserInfo> buildRecommendList(Feed feed) {

        List<Comment2> comments = feed.getComments();

        List<UserInfo> users = new ArrayList<>(comments.size());
        for (Comment2 c : comments) {
            users.add(c.getUser());
        }
        return users;
    }

    @Override
    public boolean isClickable() {
        // Reports the whole strip as not clickable to BaseViewHolder.
        return false;
    }
}
