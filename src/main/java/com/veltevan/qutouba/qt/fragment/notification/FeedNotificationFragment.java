/*
 * Lists feed notifications in a pull-to-refresh RecyclerView, twenty per page, and opens the
 * feed's detail screen when a row is tapped. onActivityCreated binds the views, wires the
 * listeners and adapter, and then starts the first load. Each load observes NotifyViewModel, and
 * handleResult merges the page into notifications, the list given to the adapter, dropping some
 * notices by type. Paging is cursor based: a load-more sends lastFetchedId, while a refresh sends
 * null and replaces the list. clearNotifications empties the list once the view model reports
 * success.
 */
package com.veltevan.qutouba.qt.fragment.notification;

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
import com.veltevan.qutouba.common.adpter.ItemClickListener;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.feed.FeedNotifyViewHolder;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed通知列表
 */
public class FeedNotificationFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private View emptyView;
    protected BaseListAdapter adapter;
    private List<FeedNotice> notifications;
    /**
     * Id of the last notice fetched, shown or filtered out; the load-more cursor.
     */
    private Integer lastFetchedId;
    private NotifyViewModel viewModel;

    public static FeedNotificationFragment newInstance() {
        // The arguments bundle is empty, and nothing is read from it.
        FeedNotificationFragment fragment = new FeedNotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained in onCreate so that it exists before any load starts.
        viewModel = getActivityViewModel(NotifyViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_notification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters here. setupListeners needs the views found by bindViews, and the
        // load's callback uses refreshLayout, notifications and adapter, which setupListeners
        // creates.
        bindViews();
        setupListeners();
        loadNotifications(null);
    }

    private void bindViews() {
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupListeners() {
        refreshLayout.f(false);
        refreshLayout.a(new SmartRefreshQTHeader(getActivity()));
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                loadNotifications(null);
            }
        });
        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // Paging uses the id of the last item fetched, so items filtered out by type move
                // the cursor too.
                if (lastFetchedId != null) {
                    // 以最后一条的id继续加载
                    loadNotifications(lastFetchedId);
                } else {
                    loadNotifications(null);
                }
            }
        });
        // The list is created before the adapter, which is given this list.
        notifications = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<>(notifications, new ItemClickListener<FeedNotice>() {
            @Override
            public void onItemClick(View view, int position, FeedNotice item) {
                Feed feed = new Feed();
                // Only the id is filled in on the Feed handed to the detail screen.
                feed.setId(item.getFeedId());
                FeedDetailActivity.start(getActivity(), feed, FeedDetailActivity.FROM_REMOTE);//跳转到Feed详情
            }

            @Override
            public boolean onItemLongClick(View view, int position, FeedNotice item) {
                return false;
            }
        });
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                return new FeedNotifyViewHolder(parent);
            }

            @Override
            public int getItemType(Object data, int position) {
                // There is a single view type, so every row is a FeedNotifyViewHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadNotifications(Integer id) {
        // Each page holds twenty items. id is null for a refresh and the cursor for a load-more,
        // and each call adds an observer tied to this fragment's lifecycle.
        viewModel.getFeedNotifications(id, 20).observe(this, new Observer<Resource<List<FeedNotice>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FeedNotice>> listResource) {
                handleResult(listResource);
            }

            public void handleResult(@Nullable Resource<List<FeedNotice>> listResource) {
                // Both refresh-layout calls run before the success check, so they happen on
                // failure too.
                refreshLayout.h();
                refreshLayout.g();
                List<FeedNotice> feeds = listResource.getData();
                if (!listResource.isSuccess()) {
                    // On failure, only a toast is shown, and the list and lastFetchedId stay
                    // unchanged.
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));
                } else {
                    // An empty page keeps the current list on a paged load; a refresh that returns
                    // nothing clears it.
                    if (!feeds.isEmpty() || id == null) {
                        // A refresh replaces the list, while a non-empty load-more appends to it.
                        if (id == null) {
                            notifications.clear();
                        }
                        // For example, a load-more page with ids 60 down to 41, whose last notice
                        // has type 5, adds nothing for id 41 yet sets the cursor to 41. An empty
                        // refresh sets the cursor to null, so the next load-more falls back to a
                        // refresh.
                        lastFetchedId = feeds.isEmpty() ? null : feeds.get(feeds.size() - 1).getId();
                        for (int i = 0; i < feeds.size(); i++) {
                            FeedNotice feedNotice = feeds.get(i);
                            // 只显示类型不大于3的通知
                            if (feedNotice.getType() <= 3) {
                                notifications.add(feedNotice);
                            }
                        }
                    }
                }
                // This runs for every result, so the empty view also reflects a failed load.
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The empty view is shown when nothing is displayed, including when every fetched notice
        // was filtered out by type.
        if (notifications == null || notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void clearNotifications() {
        // Passes FEED_TIME_KEY, while the system list passes SYS_TIME_KEY.
        viewModel.clearNotifications(NotificationTimeKeys.FEED_TIME_KEY).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    // Only the local list is emptied, and lastFetchedId is left as it was.
                    notifications.clear();
                    refreshAdapter();
                } else {
                    // On failure, the displayed list stays as it was.
                    ToastUtil.showToast(getActivity(), getString(R.string.clear_fail));
                }
            }
        });
    }
}
