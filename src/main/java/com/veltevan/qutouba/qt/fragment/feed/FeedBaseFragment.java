/*
 * Runs a pull-to-refresh feed list filled from FeedViewModel pages of 20. After the activity is
 * created it finds the views, lets the subclass run onViewsInitialized, builds the adapter and the
 * two refresh-layout callbacks, and subscribes to the view models. A reload clears items and
 * starts from the first page. An append uses the last unpinned, non-placeholder id as its cursor.
 * For feed type 0 a placeholder Feed of type "article_recommend" is inserted on reload, or added
 * when a load fails with nothing shown. Every response ends in refreshAdapter.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.veltevan.qutouba.qt.feed.FeedsRecommendViewHolder;
import com.veltevan.qutouba.qt.feed.RecommendViewHolder;
import com.veltevan.qutouba.qt.feed.TopItemViewHolder;
import com.veltevan.qutouba.qt.feed.TopLastViewHolder;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for feed lists; subclasses supply the feed type and set up their own observers. The first
 * topCount items are pinned entries with their own holders and click handling.
 */
public abstract  class FeedBaseFragment extends BaseFragment {
    public static final int stateIdle = 0;
    public static final int stateLoading = 1;
    public static final int stateLoaded = 2;
    public static final int stateEmpty = 4;
    public static final int stateError = 5;
    public static final int stateRetry = 6;

    public interface PageState {
        int IDLE = 0;
        int LOADING = 1;
        int LOADED = 2;
        int EMPTY = 3;
        int ERROR = 4;
        int RETRY = 5;
    }

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    protected List<Feed> items;
    protected FeedViewModel feedViewModel;
    protected NotifyViewModel notifyViewModel;
    private View emptyView;
    /**
     * Count of leading entries in items treated as pinned, 0 for none. The view-type choice, the
     * click handler and the paging cursor all compare positions against it.
     */
    protected int topCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedViewModel = getActivityViewModel(FeedViewModel.class);
        notifyViewModel = getActivityViewModel(NotifyViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        // Subclass setup runs after the views exist but before the list is built.
        onViewsInitialized();
        setupList();
        observeViewModels();
    }

    protected void observeViewModels() {
    feedViewModel.getFeedRepository().getPrimaryItem().observe(this, feed -> {
            if (feed == null) return;

            int count = items != null ? items.size() : 0;
            if (count == 0) return;

            for (int i = 0; i < count; i++) {
                Feed listed = items.get(i);
                // Null entries are skipped. Only the first id match is replaced, and the incoming
                // feed object itself receives the listed entry's top value.
                if (null != listed && listed.getId() == feed.getId()) {
                    feed.setTop(listed.getTop()); // keep the value of the listed item
                    items.set(i, feed);
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        });
    // Unlike the feed observer, this does not stop at the first match. Every entry whose user has
    // the same user id gets the followed flag. Example: with entries by users 5, 8 and 5, an
    // update for user 5 sets the flag on entries 0 and 2.
    feedViewModel.getFeedRepository().getProfileLive().observe(this, userInfo -> {
            if (userInfo == null) return;

            int count = items != null ? items.size() : 0;
            if (count == 0) return;

            for (int i = 0; i < count; i++) {
                Feed feed = items.get(i);
                UserInfo user = feed.getUser();
                if (null != user && user.getUserId() == userInfo.getUserId()) {
                    user.setFollowed(userInfo.isFollowed());
                }
            }

            adapter.notifyDataSetChanged();
        });
    feedViewModel.getRefreshState().observe(this, settings -> {

            // Any true isVibrate reloads from the first page.
            if (settings.isVibrate()) {
                loadFeeds(null, true);
            }
        });

    notifyViewModel.getScrollToTop().observe(this, scroll -> {
            // scroll is a Boolean and may be null. The list scrolls only when it is true and this
            // fragment is effectively visible.
            if (null != scroll && scroll && isEffectivelyVisible()) {
                scrollToTop();
            }
        });
    }

    protected void scrollToTop() {
        // scrollToPosition jumps to the first row without animation. setupList also calls this
        // method once the adapter is attached.
        recyclerView.scrollToPosition(0);
        refreshLayout.j();
    }

    protected abstract void onViewsInitialized();

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupList() {
        refreshLayout.f(false);
        refreshLayout.a(new SmartRefreshQTHeader(getActivity()));
        refreshLayout.setNestedScrollingEnabled(true);

        // 刷新.
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // onRefreshed runs right after the request starts, before its response arrives, so
                // it cannot rely on the new items.
                loadFeeds(null, true);
                onRefreshed();
            }
        });

        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // Pinned items and the id-less recommend placeholder are never used as the cursor.
                // With only those loaded, the first page is requested without reload, so it is
                // appended after them.
                int last = items.size() - 1;
                if (last >= topCount && TextUtils.equals("article_recommend", items.get(last).getType())) {
                    last--;
                }
                // Example for feed type 0 with topCount 0: a reload that returned two feeds leaves
                // [f1, f2, placeholder]. last drops from 2 to 1, and the next page is requested
                // after f2's id.
                if (last >= topCount) {
                    loadFeeds(items.get(last).getId(), false);
                } else {
                    loadFeeds(null, false);
                }
            }
        });

        // loadFeeds and every observer use this list, so setupList must run before
        // observeViewModels, which is the order onActivityCreated follows.
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Feed>(items, new NoOpItemListener<Feed>() {
            @Override
            public void onItemClick(View view, int position, Feed data) {
                super.onItemClick(view, position, data);

                // Pinned items open the detail screen as FROM_REMOTE; all others use
                // the plain call.
                if (position < topCount) {
                    FeedDetailActivity.start(getActivity(), data, FeedDetailActivity.FROM_REMOTE);
                } else {
                    FeedDetailActivity.start(getActivity(), data);
                }
            }
        });
        adapter.setItemFactory(new ItemFactory<Feed>() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new TopItemViewHolder(parent);
                } else if (viewType == 2) {
                    return new TopLastViewHolder(parent);
                } else if (viewType == 4) {
                    return new FeedForwardViewHolder(feedViewModel, parent, getActivity());
                } else if (viewType == 5) {
                    return new FeedsRecommendViewHolder(feedViewModel, parent, getActivity());
                } else if (viewType == 6) {
                    return new RecommendViewHolder(parent);
                }
                return new FeedViewHolder(feedViewModel, parent, getActivity());
            }

            @Override
            public int getItemType(Feed data, int position) {
                // Pinned positions get 1, except the last pinned one, which gets 2. Example with
                // topCount 3: positions 0 and 1 get TopItemViewHolder, position 2 gets
                // TopLastViewHolder, and position 3 onward is chosen by type.
                if (position < topCount) {
                    if (position == topCount - 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
                // Past the pinned rows, "article" gives 4, "recommend" 5 and "article_recommend"
                // 6. Any other type, null included, gives 0 and a FeedViewHolder. No type maps to
                // 3.
                if (TextUtils.equals("article", data.getType())) {
                    return 4;
                }
                if (TextUtils.equals("recommend", data.getType())) {
                    return 5;
                }
                if (TextUtils.equals("article_recommend", data.getType())) {
                    return 6;
                }
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);
        scrollToTop();
    }

    protected abstract int getFeedType();

    protected void loadFeeds(Integer lastFeedId, boolean reload) {
    // Requests up to 20 feeds of getFeedType() after lastFeedId, or from the start when it is
    // null, and observes the result with this fragment as lifecycle owner. reload decides whether
    // the response replaces items or is added after them.
    feedViewModel.loadFeedPage(getFeedType(), lastFeedId, 20).observe(this, new Observer<Resource<List<Feed>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Feed>> resource) {
                refreshLayout.g();
                refreshLayout.h();
                // Called for every response, success or failure, before items change.
                onPageLoaded(reload);

                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));
                    // For feed type 0 with nothing listed, the placeholder means a failure shows
                    // the recommend row instead of the empty view. A list that already holds
                    // entries, including an earlier placeholder, gets no second one.
                    if (getFeedType() == 0 && items.isEmpty()) {
                        Feed feed = new Feed();
                        feed.setType("article_recommend"); //show recommend

                        items.add(feed);
                    }
                } else {
                    if (reload) {
                        // Pinned entries are dropped too, so after a reload items holds only the
                        // new page until onDataLoaded runs.
                        items.clear();
                    }

                    List<Feed> data = resource.getData();
                    items.addAll(data);

                    //插入推荐
                    if (getFeedType() == 0 && reload) {
                        int size = items.size();
                        // The placeholder is inserted at index min(size, 3). With 20 feeds it
                        // becomes the fourth row and the later feeds move down one. With 2 feeds
                        // it is added at index 2, the end.
                        int index = size > 3 ? 3 :size;
                        Feed feed = new Feed();
                        feed.setType("article_recommend");
                        items.add(index, feed);
                    }

                    // Called only after a successful reload, once items hold the new page and any
                    // placeholder, so appended pages get no second copy of what it re-inserts.
                    if (reload) {
                        onDataLoaded();
                    }
                }
                refreshAdapter();
            }
        });
    }

    /**
     * Empty default. It runs right after a pull-triggered reload is started.
     */
    protected void onRefreshed() {

    }

    /**
     * Empty default. It runs only after a successful reload and just before refreshAdapter, so any
     * changes a subclass makes to items here are shown by that same notify.
     */
    protected void onDataLoaded() {

    }

    /**
     * Empty default. It receives the reload flag of the request at the start of every response
     * handler.
     */
    protected void onPageLoaded(boolean reload) {

    }

    // 刷新列表.
    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // A type-0 placeholder counts as an entry, so it also hides the empty view.
        if (null == items || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
