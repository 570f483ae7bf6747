/*
 * Shows the user's collected feeds as a list paged 20 at a time and keeps it in step with feeds
 * edited elsewhere through the FeedViewModel's repository. Once the activity is created, the views
 * are looked up, the list and its paging callback are built, the first page is requested with no
 * cursor, and the primary-item stream is observed. Each page is appended to favorites, and later
 * pages use the collect id of the last held entry as their cursor. Every change ends in
 * refreshList, which notifies the adapter and shows the empty view only when favorites is empty.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.feed.FeedForwardViewHolder;
import com.veltevan.qutouba.qt.feed.FeedViewHolder;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.ad.Collection2;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends BaseFragment {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    protected List<Collection2> favorites;
    protected FeedViewModel feedViewModel;
    private View emptyView;

    /**
     * The arguments are an empty Bundle, and nothing in this fragment reads them.
     */
    public static FavoriteListFragment newInstance() {
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate because both the page loads and the observer set up in
        // onActivityCreated go through this view model.
        feedViewModel = getActivityViewModel(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setupRecycler needs the views found by initViews and creates favorites
        // and the adapter, which loadFavorites and the observer then fill and notify.
        initViews();
        setupRecycler();
        loadFavorites(null);
        observeFavorites();
    }

    /**
     * Applies an edited feed to the favorite with the same id. Example: favorites holds ids 7, 9
     * and 12, and feed 9 arrives no longer collected; index 1 is removed, leaving 7 and 12.
     */
    private void observeFavorites() {
    // Matches by feed id and handles only the first match. A feed that is no longer collected is
    // removed; otherwise the entry is replaced by the changed feed when that is a collection row
    // (a plain Feed from another list has no collect id to page by).
    feedViewModel.getFeedRepository().getPrimaryItem().observe(this, feed -> {
            if (feed == null) return;

            int count = favorites != null ? favorites.size() : 0;
            // With nothing loaded there is nothing to match, so this returns without notifying the
            // adapter.
            if (count == 0) return;

            for (int i = 0; i < count; i++) {
                if (favorites.get(i).getId() == feed.getId()) {
                    if (!feed.isCollected()) {
                        favorites.remove(i);
                    } else if (feed instanceof Collection2) {
                        favorites.set(i, (Collection2) feed);
                    }
                    // Stopping here is required after a removal: count was read before the list
                    // shrank, so the loop would otherwise go one index past its end.
                    break;
                }
            }

            // Runs whether or not any id matched.
            refreshList();
        });
    }

    public void initViews() {
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupRecycler() {
        refreshLayout.a(new SmartRefreshQTHeader(getActivity()));
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        refreshLayout.f(false);

        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // The cursor is the collect id of the last held favorite, and with none held the
                // first page is requested. Example: after one page of 20, the cursor is
                // favorites.get(19).getCollectId().
                if (favorites.size() > 0) {
                    loadFavorites(favorites.get(favorites.size() - 1).getCollectId());
                } else {
                    loadFavorites(null);
                }
            }
        });

        // The paging callback, loadFavorites and the observer all read this list, so setupRecycler
        // has to run before any of them.
        favorites = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Collection2>(favorites, new NoOpItemListener<Collection2>() {
            @Override
            public void onItemClick(View view, int position, Collection2 data) {
                super.onItemClick(view, position, data);
                FeedDetailActivity.start(getActivity(), data);
            }
        });
        adapter.setItemFactory(new ItemFactory<Collection2>() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new FeedForwardViewHolder(feedViewModel, parent, getActivity());
                }
                return new FeedViewHolder(feedViewModel, parent, getActivity());
            }

            @Override
            public int getItemType(Collection2 data, int position) {
                // Entries whose type is "article" get view type 1 and a FeedForwardViewHolder; any
                // other type, null included, gets 0 and a FeedViewHolder.
                if (TextUtils.equals("article", data.getType())) {
                    return 1;
                }
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests up to 20 collections after lastFavId, or from the start when it is null, and
     * observes the result with this fragment as lifecycle owner. A failed response shows a toast
     * and leaves favorites as it was. A successful one is added after the entries already held.
     * refreshList runs in both cases.
     */
    private void loadFavorites(Integer lastFavId) {
    feedViewModel.loadCollections(lastFavId, 20).observe(this, new Observer<Resource<List<Collection2>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Collection2>> resource) {
                refreshLayout.h();
                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));
                } else {
                    List<Collection2> data = resource.getData();
                    favorites.addAll(data);
                }
                refreshList();
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view is shown whether nothing has loaded yet or the last favorite was removed
        // by the observer.
        if (null == favorites || favorites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
