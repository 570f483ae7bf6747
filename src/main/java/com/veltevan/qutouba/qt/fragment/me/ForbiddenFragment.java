/*
 * Shows a paged list of BlacklistItem entries from authViewModel.loadBlacklist, each opening
 * ProfileActivity for its user id when tapped. Besides paging by the last entry's id, it listens
 * to feedViewModel.getRemovedBlacklistId and removes the entry with the emitted id from the list
 * locally. That listener is registered inside loadBlocked, and the field removedObserver lets each
 * load unregister the previous one before adding its own. Every change ends in refreshAdapter,
 * which redraws and shows or hides the empty view.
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
import com.veltevan.qutouba.qt.feed.BlockedViewHolder;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    private View emptyView;

    private FeedViewModel feedViewModel;
    private AuthViewModel authViewModel;

    /**
     * Created in setupList and passed to the adapter; loads and removals change it in place.
     */
    private List<BlacklistItem> blockedUsers;
    /**
     * The listener added by the latest loadBlocked call; null until the first load.
     */
    private Observer<Integer> removedObserver;

    public static ForbiddenFragment newInstance() {
        return new ForbiddenFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forbidden, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupList();
        // No separate subscription step: the first loadBlocked call also registers the removed-id
        // listener.
        loadBlocked(null);
    }

    private void bindViews() {
        authViewModel = getActivityViewModel(AuthViewModel.class);
        feedViewModel = getActivityViewModel(FeedViewModel.class);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupList() { //设置下拉刷新
        refreshLayout.f(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // A null cursor clears the list and reloads it from the first page.
                loadBlocked(null);
            }
        });
        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // Cursor is the last entry's id, or null when the list is empty. Example: 20
                // entries ending with id 33 call loadBlacklist(33, 20) and append the result.
                Integer lastId = (blockedUsers != null && blockedUsers.size()>0) ?
                        blockedUsers.get(blockedUsers.size()-1).getId() : null;
                loadBlocked(lastId);
            }
        });
        blockedUsers = new ArrayList<>();
        adapter = new BaseListAdapter(blockedUsers, new NoOpItemListener<BlacklistItem>(){
            @Override
            public void onItemClick(View view, int position, BlacklistItem item) {
                // Parent listener first, then the profile for this entry's user id.
                super.onItemClick(view, position, item);
                ProfileActivity.start(getActivity(),item.getUserId());
            }
        });
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                // Single view type 0, so every row is a BlockedViewHolder given the view model and
                // this fragment.
                return new BlockedViewHolder(parent, feedViewModel, ForbiddenFragment.this);
            }

            @Override
            public int getItemType(Object data, int position) {
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadBlocked(final Integer cursor) {
        // Asks for 20 entries after the cursor and observes the result for this fragment's
        // lifecycle.
        authViewModel.loadBlacklist(cursor,20).observe(this, new Observer<Resource<List<BlacklistItem>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<BlacklistItem>> resource) {
                // h() and g() run on each emission before success is checked.
                refreshLayout.h();
                refreshLayout.g();

                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));
                } else {
                    // First page replaces the list and later pages append; on failure the list
                    // stays and a toast appears.
                    if (cursor == null) {
                        blockedUsers.clear();
                    }
                    blockedUsers.addAll(resource.getData());
                }
                refreshAdapter();
            }
        });
        // drop the entry whose id is emitted; the observer of an earlier load is removed first
        feedViewModel.getRemovedBlacklistId().removeObserver(removedObserver);
        feedViewModel.getRemovedBlacklistId().observe(this, removedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer id) {
                // Entries are matched by getId, the list entry id used as the paging cursor, not
                // by user id.
                if(id == null) return;
                for(BlacklistItem item: blockedUsers){
                    if(item.getId() == id.intValue()){
                        // The loop must stop right after the removal, because continuing a
                        // for-each over an ArrayList changed during iteration makes its iterator
                        // throw ConcurrentModificationException.
                        blockedUsers.remove(item);
                        break;
                    }
                }
                // Redraws even if no entry matched the id.
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Empty view shows only while no blocked entry remains.
        if (blockedUsers == null  || blockedUsers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
