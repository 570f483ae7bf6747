/*
 * Shows the rewards of the feed held by the shared FeedViewModel as Banner items, fetched in pages
 * of 20 with the last loaded item's id as the cursor. onActivityCreated builds the views, requests
 * the first page with a null cursor and subscribes to new rewards, which are put at the top of the
 * list. The load-more listener passes the last item's id to loadRewards. A reply to a null cursor
 * replaces the list instead of appending to it, and refreshList keeps the empty view in step.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.feed.FeedRewardViewHolder;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;

import java.util.ArrayList;
import java.util.List;

public class FeedRewardFragment extends BaseFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    /**
     * The adapter holds this list by reference, so every change here must be followed by
     * refreshList.
     */
    protected List<Banner> rewards;
    private View emptyView;
    private FeedViewModel viewModel;
    /**
     * Kept so that the next onActivityCreated can remove the earlier observer before adding a new
     * one.
     */
    private Observer<Banner> rewardObserver;


    public static FeedRewardFragment newInstance() {
        FeedRewardFragment fragment = new FeedRewardFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // initViews sets viewModel, so it must run before loadRewards and before the observer
        // below is registered.
        setupViews();
        loadRewards(null);

        // Runs on each new view; the observer of an earlier view is removed first.
        viewModel.getNewReward().removeObserver(rewardObserver);
        viewModel.getNewReward().observe(this, rewardObserver = new Observer<Banner>() {
            @Override
            public void onChanged(@Nullable Banner reward) {
                onRewardAdded(reward);
            }

            void onRewardAdded(@Nullable Banner reward) {
                if(reward == null) {
                    return;
                }

                // Index 0 puts the newest reward above all loaded pages.
                rewards.add(0, reward);
                refreshList();
            }
        });
    }

    public void initViews() {
        // This is the only place this class sets viewModel, so any use before initViews would find
        // it null.
        viewModel = getActivityViewModel(FeedViewModel.class);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupViews() {
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.f(false);
        refreshLayout.c(false);
        refreshLayout.a(new b() {
            public void a(@NonNull j refreshlayout) {
                // next page starts after the last loaded reward
                Integer lastId = null;
                // Example: with 20 rewards loaded, lastId is the id of rewards.get(19). With none
                // loaded, lastId is null and the first page loads again.
                int size = rewards != null ? rewards.size() : 0;
                if (size > 0) {
                    lastId = rewards.get(size - 1).getId();
                }
                loadRewards(lastId);
            }
        });

        // The list is created before the adapter so that the adapter wraps this same instance.
        rewards = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Banner>(rewards, new NoOpItemListener<Banner>() {

            @Override
            public void onItemClick(final View v, final int position, final Banner data) {
                super.onItemClick(v, position, data);
            }
        });
        adapter.setItemFactory(new ItemFactory<Banner>() {

            @Override
            public BaseViewHolder onCreateItem(final ViewGroup parent, final int viewType) {
                return new FeedRewardViewHolder(parent);
            }

            @Override
            public int getItemType(final Banner data, final int position) {
                // There is only one row type, so every reward is bound with FeedRewardViewHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadRewards(final Integer lastId) {
        Feed data = viewModel.getFeedData().getValue();
        if (data == null) {
            // Without a feed there is no post id to query, so no request is made.
            return;
        }

        int postId = data.getId();
        // The feed id and last item id go to loadRewards; a null lastId requests the first
        // page.
        LiveData<Resource<List<Banner>>> result = viewModel.loadRewards(postId, lastId, 20);
        result.observe(this, new Observer<Resource<List<Banner>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Banner>> resource) {
                onRewardsLoaded(resource);
            }

            void onRewardsLoaded(Resource<List<Banner>> resource) {
                refreshLayout.h();
                refreshLayout.g();

                if(!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));

                } else {
                    // A null cursor marks the first page, so the old rows are cleared rather than
                    // duplicated.
                    if(lastId == null) {
                        rewards.clear();
                    }
                    rewards.addAll(resource.getData());
                    refreshList();
                }
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Shows the empty view both while the list is null and when a page left it empty.
        if(rewards == null || rewards.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
