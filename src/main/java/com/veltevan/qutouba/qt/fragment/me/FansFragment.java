/*
 * Shows a paged list of Comment entries fetched with authViewModel.loadFollowers, each opening
 * ProfileActivity for its user id when tapped. onActivityCreated binds views and view models,
 * wires the list, requests the first page, then subscribes to profile updates, so every callback
 * finds its fields already set. Each page lands in the fans list that the adapter was built with,
 * and every change ends in refreshAdapter, which redraws and toggles the empty view.
 */
package com.veltevan.qutouba.qt.fragment.me;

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
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.qt.feed.FanViewHolder;
import com.veltevan.qutouba.service.ad.Comment;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends TitleFragment{
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    private View emptyView;

    private FeedViewModel feedViewModel;
    private AuthViewModel authViewModel;

    /**
     * Created once in setupList and passed to the adapter; loads and profile updates only clear,
     * append to or edit this same instance and never reassign the field.
     */
    private List<Comment> fans;

    public static FansFragment newInstance(){
        return new FansFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews expects this layout to contain refresh_layout, recycler_view and empty_view;
        // FollowingUserFragment inflates the same layout.
        return inflater.inflate(R.layout.fragment_following,container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first because setupList and loadFans use the views and view models
        // it stores, and the first load passes a null cursor so it starts from the first page.
        bindViews();
        setupList();
        loadFans(null);
        observeFollowUpdates();
    }

    private void bindViews(){
        feedViewModel =getActivityViewModel(FeedViewModel.class);
        authViewModel = getActivityViewModel(AuthViewModel.class);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupList(){
        refreshLayout.f(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // A null cursor makes loadFans drop the current entries and start over.
                loadFans(null);
            }
        });

        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // The next page starts after the id of the last loaded entry; an empty list falls
                // back to null, which reloads from the start. Example: 20 entries whose last has
                // id 87 lead to loadFollowers(87, 20), and that result is appended.
                Integer lastId = (fans != null && fans.size() > 0) ? fans.get(fans.size() - 1).getId() : null;
                loadFans(lastId);
            }
        });
        fans = new ArrayList<>();
        adapter = new BaseListAdapter(fans, new NoOpItemListener<Comment>(){
            @Override
            public void onItemClick(View view, int position, Comment item) {
                // Guard before reading getUserId, since a null item gives no profile to open.
                if (item == null){
                    return;
                }
                ProfileActivity.start(getActivity(), item.getUserId());
            }
        });
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                return new FanViewHolder(feedViewModel, parent, getActivity());
            }

            @Override
            public int getItemType(Object data, int position) {
                // A single view type, so every row is built by onCreateItem as a FanViewHolder.
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void observeFollowUpdates(){
        feedViewModel.getFeedRepository().getProfileLive().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                // A null profile or an empty list leaves everything as it is.
                int size = fans != null ? fans.size() : 0;
                if (size == 0) {
                    return;
                }
                // Every entry with the emitted user id gets the new follow flag, not only the
                // first one, before one redraw.
                for (int i = 0; i < size; i++) {
                    Comment item = fans.get(i);
                    if (item != null && item.getUserId() == userInfo.getUserId()) {
                        item.setFollowed(userInfo.isFollowed());
                    }
                }
                refreshAdapter();
            }
        });
    }

    private void loadFans(final Integer cursor){
        // Each call asks for 20 entries after the cursor and attaches a new observer tied to this
        // fragment's lifecycle.
        authViewModel.loadFollowers(cursor,20).observe(this, new Observer<Resource<List<Comment>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Comment>> resource) {
                // h() and g() run on every emission before the result is checked, failed or not.
                refreshLayout.h();
                refreshLayout.g();

                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));
                }else {
                    // A null cursor marks a first page, so older entries are dropped; any other
                    // cursor appends. On failure the list is kept unchanged and only the toast
                    // appears.
                    if (cursor == null) {
                        fans.clear();
                    }
                    fans.addAll(resource.getData());
                }
                // Runs on failure too, so the empty view matches whatever the list still holds.
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view shows only when no entries are loaded and hides otherwise.
        if (fans == null || fans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
