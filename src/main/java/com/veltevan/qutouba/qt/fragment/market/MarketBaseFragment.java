/*
 * Base for the market tabs. Each subclass names a market type through getMarketType, and this
 * class loads that market's items from the activity-scoped MarketViewModel into a RecyclerView
 * inside a SmartRefreshLayout. Each load observes a fresh LiveData for exactly one result and
 * replaces the list only on success. While the tab is visible, a main-looper Handler repeats the
 * load every 2 seconds through refreshRunnable. Visibility changes and onDestroy cancel any
 * pending run. Tapping a row opens MarketDetailActivity with that item.
 */
package com.veltevan.qutouba.qt.fragment.market;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.MarketDetailActivity;
import com.veltevan.qutouba.qt.feed.MarketViewHolder;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.MarketViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public abstract class MarketBaseFragment extends TitleFragment {

    /**
     * Looks up views in fragment_market_sub_page. It must run before setupList, which dereferences
     * refreshLayout and recyclerView.
     */
    public void initViews() {
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);

        emptyView = getView().findViewById(R.id.empty_view);
    }

    private View emptyView;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    protected List<MarketItem> items;
    /**
     * Bound to the main looper, so the scheduled loads run on the UI thread, where they touch
     * views and the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract String getMarketType();

    protected MarketViewModel marketViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it exists before any load is triggered from onActivityCreated.
        marketViewModel = getActivityViewModel(MarketViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_sub_page, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        setupList();
    }

    private void setupList() {
        refreshLayout.a(new SmartRefreshQTHeader(getActivity()));
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.f(false);

        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // Loads once with keepPolling false, so this path never schedules a follow-up load
                // by itself.
                loadMarketData(false);
            }
        });
        refreshLayout.b(false);


        // The adapter holds this same list instance, so results are applied by clearing and
        // refilling it, never by assigning a new list.
        items = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseListAdapter(items, new NoOpItemListener<MarketItem>() {
            @Override
            public void onItemClick(View view, int position, MarketItem data) {
                MarketDetailActivity.start(getActivity(), data);
            }
        });

        adapter.setItemFactory(new ItemFactory<MarketItem>() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup view, int viewType) {
                return new MarketViewHolder(view);
            }

            @Override
            public int getItemType(MarketItem item, int position) {
                // There is a single view type, so every row is a MarketViewHolder.
                return 0;
            }
        });

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The market_divider drawable replaces the default divider between rows.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.market_divider);
        itemDecoration.setDrawable(drawable);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        refreshLayout.j();
    }

    /**
     * If keepPolling is true, another load is scheduled 2 seconds after each result that arrives while
     * this tab and the market screen are selected. This chain keeps the list polling. The observer
     * is tied to the fragment and removed once its result arrives.
     */
    private void loadMarketData(final boolean keepPolling) {
        final LiveData<Resource<List<MarketItem>>> markets = marketViewModel
                .loadMarkets(getMarketType());
        markets
                .observe(this, new Observer<Resource<List<MarketItem>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<MarketItem>> listResource) {
                        // The observer removes itself before handling the result, so each call to
                        // loadMarketData handles exactly one emission, even if the LiveData emits
                        // again.
                        markets.removeObserver(this);
                        handleResult(listResource);
                    }

                    public void handleResult(@Nullable Resource<List<MarketItem>> resource) {
                        refreshLayout.g();
                        refreshLayout.h();

                        // On failure or null data the previous items are kept. refreshList still
                        // runs, so the empty view matches the current list.
                        if (resource.isSuccess() && resource.getData() != null) {
                            items.clear();
                            items.addAll(resource.getData());
                        }

                        refreshList();
                        // Polling goes on only if both this fragment and its parent report
                        // themselves visible. If a result arrives after the user has switched
                        // away, the chain stops until onUserVisibilityChanged restarts it.
                        if (keepPolling && getUserVisibleHint() && getParentFragment().getUserVisibleHint()) {
                            postRefresh(2000);
                        }
                    }
                });
    }

    /**
     * Loads with keepPolling true, so every result that arrives while the tab is visible posts
     * this runnable again.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadMarketData(true);
        }
    };

    /**
     * Removing the runnable first keeps at most one refresh pending. Without this, a visibility
     * change during an active chain would start a second, parallel chain.
     */
    private void postRefresh(int delayMillis) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delayMillis);
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            postRefresh(2000);
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending poll so it cannot fire a load after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * A null or empty item list shows the empty view. Any other list hides it.
     */
    private void updateEmptyView() {
        if (items == null || items.size() == 0) {
            // content is empty
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // content is not empty
            emptyView.setVisibility(View.GONE);
        }
    }
}
