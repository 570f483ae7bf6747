/*
 * Shows a list of likes on a feed, using the shared feed detail layout with a divider between
 * rows. setupViews creates the backing list empty and gives it to the adapter. The two listeners
 * it registers on refreshLayout each call one of that layout's methods with 1000. No view model is
 * used and no data is requested in this class.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.os.Bundle;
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
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.feed.FeedLikeViewHolder;
import com.veltevan.qutouba.service.ad.LikeFeed;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class FeedLikeFragment extends BaseFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    /**
     * The adapter holds this list by reference, so rows appear only after items are added here and
     * the adapter is notified.
     */
    protected List<LikeFeed> likes;

    public static FeedLikeFragment newInstance() {
        FeedLikeFragment fragment = new FeedLikeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unlike the other feed fragments, this one fetches no view model.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because setupViews uses the fields it fills.
        initViews();
        setupViews();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    }

    private void setupViews() {
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.f(false);
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshlayout) {
                refreshLayout.c(1000);
            }
        });
        refreshLayout.a(new b() {
            public void a(@NonNull j refreshlayout) {
                refreshLayout.d(1000);
            }
        });

        // The list is created before the adapter so that the adapter wraps this same instance.
        likes = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<LikeFeed>(likes, new NoOpItemListener<LikeFeed>() {

            @Override
            public void onItemClick(final View v, final int position, final LikeFeed data) {
                super.onItemClick(v, position, data);
            }
        });
        adapter.setItemFactory(new ItemFactory<LikeFeed>() {

            @Override
            public BaseViewHolder onCreateItem(final ViewGroup parent, final int viewType) {
                return new FeedLikeViewHolder(parent);
            }

            @Override
            public int getItemType(final LikeFeed data, final int position) {
                // There is only one row type, so every like is bound with FeedLikeViewHolder.
                return 0;
            }
        });

        // The divider draws the feed_divider drawable between vertical rows. It is added each time
        // setupViews runs on a new view.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.feed_divider));
        recyclerView.addItemDecoration(divider);

        recyclerView.setAdapter(adapter);
    }
}
