/*
 * Lists system notices in a pull-to-refresh RecyclerView, twenty per page, with an empty view when
 * there are none. onActivityCreated only binds the views and wires the listeners and adapter.
 * loadNotices runs from the refresh and load-more callbacks and merges each page into notices, the
 * list the adapter was given. The load-more cursor is the id of the last notice currently in the
 * list, and clearNotices empties the list once the view model reports success.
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
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.feed.SysNotificationHolder;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.NoticeItem;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息List
 */
public class SysNotificationFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private View emptyView;
    protected BaseListAdapter adapter;
    private List<NoticeItem> notices;
    private NotifyViewModel viewModel;

    public static SysNotificationFragment newInstance() {
        // The arguments bundle is empty, and nothing is read from it.
        SysNotificationFragment fragment = new SysNotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained in onCreate so that it is ready before any callback starts a
        // load.
        viewModel = getActivityViewModel(NotifyViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_notification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first, since setupListeners uses the views it finds.
        bindViews();
        setupListeners();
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
                loadNotices(null);
            }
        });
        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // For example, with 20 notices whose last id is 81, the next page is requested
                // with 81. With an empty list, a load-more behaves like a refresh.
                if (notices.size() > 0) {
                    // 以最后一条的id继续加载
                    loadNotices(notices.get(notices.size() - 1).getId());
                } else {
                    loadNotices(null);
                }
            }
        });
        // The list is created before the adapter, which is given this list.
        notices = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No click listener is passed here, unlike in the feed list.
        adapter = new BaseListAdapter<>(notices);
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                return new SysNotificationHolder(parent);
            }

            @Override
            public int getItemType(Object data, int position) {
                // There is a single view type, so every row is a SysNotificationHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.j();
    }

    private void loadNotices(Integer id) {
        // id is null for a refresh and the last notice's id for a load-more. Each call adds an
        // observer tied to this fragment's lifecycle.
        viewModel.getSysNotifications(id, 20).observe(this, new Observer<Resource<List<NoticeItem>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<NoticeItem>> listResource) {
                handleResult(listResource);
            }

            public void handleResult(@Nullable Resource<List<NoticeItem>> listResource) {
                // Both refresh-layout calls run before the success check, so they happen on
                // failure too.
                refreshLayout.h();
                refreshLayout.g();
                if (!listResource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));
                } else {
                    // An empty page changes nothing, even on a refresh, so old notices stay when a
                    // refresh finds none. For example, with 5 notices shown, a refresh that
                    // returns an empty list leaves all 5 in place.
                    if (!listResource.getData().isEmpty()) {
                        if (id == null) {
                            notices.clear();
                        }
                        // Every notice in the page is shown, since there is no type filter here.
                        notices.addAll(listResource.getData());
                    }
                }
                // This runs for every result, including failures, so the empty view stays in step
                // with notices.
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (notices == null || notices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void clearNotices() {
        // Passes SYS_TIME_KEY, while the feed list passes FEED_TIME_KEY.
        viewModel.clearNotifications(NotificationTimeKeys.SYS_TIME_KEY).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                handleResult(booleanResource);
            }

            public void handleResult(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    // On success, only the local list is emptied; on failure, it stays as shown.
                    notices.clear();
                    refreshAdapter();
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.clear_fail));
                }
            }
        });
    }
}
