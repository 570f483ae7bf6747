/*
 * Lists the feeds of one category, whose id is stored as an int under "data" in the arguments. The
 * first page is loaded in refresh mode once the activity is created. After that, edited feeds from
 * the FeedViewModel replace the article with the same id, and refresh-state changes start another
 * load. Each load shows a loading dialog, asks for 20 feeds, passes the returned AppConfig to
 * setCategoryData, and ends in updateUi, which notifies the adapter and updates the empty view.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.DialogMaker;
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.feed.FeedArticleHolder;
import com.veltevan.qutouba.qt.feed.FeedForwardArticleViewHolder;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.NotifySettings;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

public class FeedArticleFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    protected List<Feed> articles;
    protected FeedViewModel feedViewModel;
    private View emptyView;
    private int categoryId;

    public static FeedArticleFragment newInstance(int categoryId) {
        FeedArticleFragment fragment = new FeedArticleFragment();
        Bundle args = new Bundle();
        // The key "data" must match the one read in readArguments.
        args.putInt("data", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedViewModel = getActivityViewModel(FeedViewModel.class);
        readArguments();
    }

    private void readArguments() {
        // Bundle.getInt gives 0 when there is no "data" entry, so a fragment not built through
        // newInstance loads category 0.
        categoryId = getArguments().getInt("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        setupRecycler();
        // In refresh mode the load asks for the first page with no cursor.
        loadArticles(categoryId, true);
        observeViewModel();
    }

    public void initViews() {
        recyclerView = getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupRecycler() {
        // loadArticles reads articles.size(), so it may only run after this list exists.
        articles = new ArrayList<Feed>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Feed>(articles, new NoOpItemListener<Feed>() {
            @Override
            public void onItemClick(View view, int position, Feed data) {
                super.onItemClick(view, position, data);
                FeedDetailActivity.start(getActivity(), data);
            }
        });
        adapter.setItemFactory(new ItemFactory<Feed>() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new FeedForwardArticleViewHolder(feedViewModel, parent, getActivity());
                }
                return new FeedArticleHolder(feedViewModel, parent, getActivity());
            }

            @Override
            public int getItemType(Feed data, int position) {
                // Entries whose type is "article" get view type 1 and a
                // FeedForwardArticleViewHolder; any other type, null included, gets 0 and a
                // FeedArticleHolder.
                if (TextUtils.equals("article", data.getType())) {
                    return 1;
                }
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void observeViewModel() {
    feedViewModel.getFeedRepository().getPrimaryItem().observe(this, feed -> {
            if (feed == null) return;

            int count = articles != null ? articles.size() : 0;
            if (count == 0) return;

            for (int i = 0; i < count; i++) {
                // The whole entry is replaced by the incoming feed, with nothing removed, and only
                // the first id match changes.
                if (articles.get(i).getId() == feed.getId()) {
                    articles.set(i, feed);
                    break;
                }
            }

            // This runs even when no id matched, but not when the list is empty, which returned
            // early above.
            adapter.notifyDataSetChanged();
        });
    feedViewModel.getRefreshState().observe(this, settings -> {
            // Only a true isVibrate starts a load. isRing then chooses between a reload from the
            // first page (true) and the page after the last article (false).
            if (settings.isVibrate()) {
                loadArticles(categoryId, settings.isRing());
            }
        });
    }

    private void loadArticles(Integer categoryId, boolean refresh) {
        // The dialog opened here is closed at the top of the response handler, whether the request
        // succeeded or failed.
        DialogMaker.showLoading(getActivity());
        Integer lastId = null;
        // Without refresh, the id of the last article is the cursor. Example: with 20 articles
        // loaded, lastId is articles.get(19).getId(). With refresh, or with nothing loaded, lastId
        // stays null.
        if (!refresh && articles.size() > 0) {
            lastId = articles.get(articles.size() - 1).getId();
        }

        feedViewModel.loadCategoryFeeds(categoryId, lastId, 20).observe(this, new Observer<Resource<Pair<AppConfig, List<Feed>>>>() {
            @Override
            public void onChanged(@Nullable Resource<Pair<AppConfig, List<Feed>>> resource) {
                DialogMaker.dismissLoading();
                //reset
                feedViewModel.setRefreshState(new NotifySettings(false));
                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));
                } else {
                    Pair<AppConfig, List<Feed>> pair = resource.getData();
                    AppConfig appConfig = null != pair ? pair.first : null;
                    // When the response has no pair, setCategoryData is still called, with null.
                    feedViewModel.setCategoryData(appConfig);

                    // The list is cleared for a refresh only when the new page has items, so a
                    // refresh that returns nothing keeps the articles already shown.
                    if (null != pair && null != pair.second && !pair.second.isEmpty()) {
                        if (refresh) {
                            articles.clear();
                        }

                        articles.addAll(pair.second);
                    }
                }

                updateUi();
            }
        });
    }

    private void updateUi() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view is shown when no article is held, whether the load failed or returned
        // nothing.
        if (null == articles || articles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
