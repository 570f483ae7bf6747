/*
 * Lists recommended users in a RecyclerView under a SmartRefreshLayout, with each row drawn by
 * FeedItemViewHolder. onActivityCreated binds the views, builds the list, loads with
 * loadUsers(null) and then follows profile changes. loadUsers replaces items when lastId is null
 * and appends otherwise. Every load and every profile change ends in refreshList, which notifies
 * the adapter and toggles the empty view.
 */
package com.veltevan.qutouba.qt.fragment.circle;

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
import com.veltevan.qutouba.qt.feed.FeedItemViewHolder;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    /**
     * Created once in initList and handed to the adapter; after that it is only cleared or
     * extended in place, never reassigned.
     */
    private List<UserInfo> items;

    private View emptyView;
    private FeedViewModel feedViewModel;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews sets feedViewModel and the views that initList uses, and
        // initList must create items and the adapter before loadUsers or the profile observer
        // touch them.
        bindViews();
        initList();
        loadUsers(null);
        observeFollowChanges();
    }

    private void bindViews() {
        feedViewModel = getActivityViewModel(FeedViewModel.class);
        // getView() is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void initList() {
        refreshLayout.f(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        refreshLayout.b(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // This callback always starts over, since a null lastId makes the loaded users
                // replace the current rows.
                loadUsers(null);
            }
        });
        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // Takes the id of the last listed user; with no rows it stays null, and the load
                // clears first just like the callback above.
                Integer lastUserId = null;
                if(items != null && items.size() > 0)
                    lastUserId = items.get(items.size() - 1).getUserId();
                loadUsers(lastUserId);
            }
        });
        items = new ArrayList<>();
        adapter = new BaseListAdapter<>(items);
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                return new FeedItemViewHolder(feedViewModel, parent, getActivity());
            }

            @Override
            public int getItemType(Object item, int position) {
                // There is a single view type, so every row gets a FeedItemViewHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void observeFollowChanges() {
        feedViewModel.getFeedRepository().getProfileLive().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUserUpdate((UserInfo) o);
            }

            public void handleUserUpdate(@Nullable UserInfo userInfo) {
                // Copies the followed flag onto every listed entry with the same user id, so
                // duplicates stay in step; null entries are skipped.
                if(userInfo == null) return;
                int count = items != null ? items.size() : 0;
                if(count == 0) return;
                for (int i = 0; i < count; i++) {
                    UserInfo info = items.get(i);
                    if(info == null || info.getUserId() != userInfo.getUserId()) continue;
                    info.setFollowed(userInfo.isFollowed());
                }
                refreshList();
            }
        });
    }

    private void loadUsers(Integer lastId) {
        // The request receives only the argument 100; lastId only decides below whether the
        // existing rows are cleared before the new ones are appended.
        feedViewModel.loadRecommendedUsers(100).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResource((Resource) o);
            }

            public void handleResource(@Nullable Resource<List<UserInfo>> resource) {
                refreshLayout.h();
                refreshLayout.g();
                // On failure a toast is shown and the rows stay as they were.
                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));
                } else {
                    // Example: with 5 rows and a result of 3 users, a null lastId leaves 3 rows
                    // and any other value leaves 8.
                    if(lastId==null) items.clear();
                    items.addAll(resource.getData());
                }
                // Runs in both branches so the empty view matches the rows after every response.
                refreshList();
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Shown whenever there are no rows, including after a failed first load.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
