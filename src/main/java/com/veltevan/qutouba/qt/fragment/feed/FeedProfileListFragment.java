/*
 * Shows the feeds of the user id passed to newInstance and fetches them in pages, using the last
 * feed's id as the cursor. onActivityCreated builds the adapter, requests the first page as a
 * refresh and then subscribes to two streams from the view model. An updated feed replaces its
 * matching row. A NotifySettings value with isVibrate set loads the list again, and its isRing
 * value decides between refreshing and appending. Each page reply posts NotifySettings(false) back
 * to the view model, and tapping a row opens FeedDetailActivity for that feed.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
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
import com.veltevan.qutouba.qt.feed.FeedProfileViewHolder;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.NotifySettings;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one user's feeds in pages of 20, showing article feeds with a forward-style row and all
 * others with a profile row.
 */
public class FeedProfileListFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    /**
     * The adapter holds this list by reference, and both the page loads and the feed-update
     * observer change it in place.
     */
    protected List<Feed> feeds;
    protected FeedViewModel viewModel;
    private int userId;
    private View emptyView;
    /**
     * Kept so that the next call to observeEvents can remove the earlier observer before adding a
     * new one.
     */
    private Observer<Feed> feedObserver;
    private Observer<NotifySettings> settingsObserver;

    public static FeedProfileListFragment newInstance(final int userId) {
        FeedProfileListFragment fragment = new FeedProfileListFragment();
        Bundle arguments = new Bundle();
        // The user id travels under the "data" key and is read back in readArguments, so both sides
        // must use the same key.
        arguments.putInt("data", userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getActivityViewModel(FeedViewModel.class);
        readArguments();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // getInt returns 0 if the key is missing, so an instance not made by newInstance loads
        // user 0.
        userId = arguments.getInt("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupViews();
        // true means refresh: no cursor is sent, and a non-empty reply replaces the list.
        loadPage(userId, true);
        observeEvents();
    }

    public void initViews() {
        recyclerView = getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupViews() {
        feeds = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Feed>(feeds, new NoOpItemListener<Feed>() {

            @Override
            public void onItemClick(final View v, final int position, final Feed data) {
                super.onItemClick(v, position, data);
                // The tapped Feed is passed as it is to FeedDetailActivity.start.
                FeedDetailActivity.start(getActivity(), data);
            }
        });
        adapter.setItemFactory(new ItemFactory<Feed>() {

            @Override
            public BaseViewHolder onCreateItem(final ViewGroup parent, final int viewType) {
                // Type 1 is what getItemType returns for article feeds, so those rows get the
                // forward-style holder.
                if(viewType == 1) {
                    return new FeedForwardViewHolder(viewModel, parent, getActivity());
                } else {

                    return new FeedProfileViewHolder(viewModel, parent, getActivity());
                }
            }

            @Override
            public int getItemType(final Feed data, final int position) {
                // TextUtils.equals accepts null, so a feed whose type is null gets 0. Example: a
                // feed of type "article" gets 1, and any other type gets 0.
                if (TextUtils.equals("article", data.getType())) {
                    return 1;
                } else {

                    return 0;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void observeEvents() {
        // Runs on each new view; the observers of an earlier view are removed first.
        viewModel.getFeedRepository().getPrimaryItem().removeObserver(feedObserver);
        viewModel.getFeedRepository().getPrimaryItem().observe(this, feedObserver = new Observer<Feed>() {
            @Override
            public void onChanged(@Nullable Feed feed) {
                onFeedUpdated(feed);
            }

            void onFeedUpdated(@Nullable Feed feedData) {
                if(feedData == null) {
                    return;
                }

                int size = feeds != null ? feeds.size() : 0;
                if (size == 0) return;

                // replace the matching feed with the updated one
                for (int i = 0; i < size; i++) {
                    // Ids are compared as ints, and only the first match is replaced. A feed that
                    // is not in the list changes nothing, but the adapter is still notified.
                    if (feeds.get(i).getId() == feedData.getId()) {
                        feeds.set(i, feedData);
                        break;
                    }
                }


                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getRefreshState().removeObserver(settingsObserver);
        viewModel.getRefreshState().observe(this, settingsObserver = new Observer<NotifySettings>() {
            @Override
            public void onChanged(@Nullable NotifySettings settings) {
                onSettingsChanged(settings);
            }

            void onSettingsChanged(@Nullable NotifySettings settings) {
                // isVibrate decides whether to reload, and isRing becomes the refresh flag. true
                // reloads the first page; false fetches the page after the last feed.
                if (settings.isVibrate()) {
                    loadPage(userId, settings.isRing());
                }
            }
        });
    }

    private void loadPage(final Integer userId, boolean refresh) {
        // Example: with refresh false and 40 feeds, lastId is the id of feeds.get(39). With
        // refresh true or an empty list, lastId is null.
        Integer lastId = !refresh && feeds.size() > 0 ? feeds.get(feeds.size() - 1).getId() : null;
        // Each request asks for 20 feeds.
        LiveData<Resource<List<Feed>>> result = viewModel.loadUserFeeds(userId, lastId, 20);
        result.observe(this, new Observer<Resource<List<Feed>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Feed>> resource) {
                onPageLoaded(resource);
            }

            void onPageLoaded(Resource<List<Feed>> resource) {
                // This runs before the result is checked, so it is posted after a failure as well
                // as after a success.
                viewModel.setRefreshState(new NotifySettings(false));

                if(!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.feed_fetch_fail));

                } else {
                    // An empty page leaves the list untouched, even on a refresh, so the current
                    // rows stay.
                    if (!resource.getData().isEmpty()) {
                        if(refresh) {
                            feeds.clear();
                        }
                        feeds.addAll(resource.getData());
                    }
                }
                // Runs for every reply, so the empty view also matches the list after a failure.
                refreshList();
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if(feeds == null || feeds.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
