/*
 * Latest feed that keeps a block of pinned feeds, counted by topCount, at the head of items and
 * shows a new-message banner. onRefreshed calls loadTopFeeds and writes a successful result into
 * feedViewModel's feed list. The observer registered in observeViewModels then swaps the pinned
 * block for that list, and onDataLoaded re-inserts the block after the base load. Feeds from the
 * secondary item stream go directly below the pinned block. The banner follows the profile's
 * notification count, and clicking it zeroes that count and opens NotificationActivity.
 */
package com.veltevan.qutouba.qt.fragment.circle;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.NotificationActivity;
import com.veltevan.qutouba.qt.fragment.feed.FeedBaseFragment;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import java.util.List;

/**
 * 最新
 */
public class LatestFragment extends FeedBaseFragment {

    /**
     * Looked up in onViewsInitialized; both the profile observer and the click listener use it.
     */
    private TextView newMessageView;
    /**
     * Fetched in onCreate so it exists before onViewsInitialized registers observers on its
     * repository.
     */
    private AuthViewModel authViewModel;

    public static LatestFragment newInstance() {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest, container, false);
    }

    @Override
    protected void onViewsInitialized() {

        // getView() must already be non-null when onViewsInitialized runs.
        newMessageView = getView().findViewById(R.id.new_message);
        feedViewModel.getFeedRepository().getSecondaryItem().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleNewFeed((Feed) o);
            }

            public void handleNewFeed(@Nullable Feed feed) {
                // Inserting at topCount keeps the new feed directly below the pinned ones; for
                // example, with 2 pinned feeds it lands at index 2.
                items.add(topCount, feed);
                refreshAdapter();
            }
        });
        authViewModel.getAuthRepository().getProfile().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUserInfo((UserInfo) o);
            }

            public void handleUserInfo(@Nullable UserInfo userInfo) {
                // A null profile counts as zero, which hides the banner.
                int notificationCount = 0;
                if (userInfo != null) {
                    notificationCount = userInfo.getNotificationCount();
                }
                if (notificationCount > 0) {
                    newMessageView.setText(getString(R.string.new_message_tips, notificationCount));
                    newMessageView.setVisibility(View.VISIBLE);
                } else {
                    newMessageView.setVisibility(View.GONE);
                }
            }
        });

        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveData<UserInfo> profile = authViewModel.getAuthRepository().getProfile();
                if (profile != null && profile.getValue() != null) {
                    UserInfo userInfo = profile.getValue();
                    if (userInfo != null) {
                        // The count is zeroed on the profile object and passed back through
                        // setProfile before the notification screen opens.
                        userInfo.setNotificationCount(0);
                        authViewModel.getAuthRepository().setProfile(userInfo);
                    }
                }
                NotificationActivity.launch(getActivity());
                // The banner is also hidden directly, without waiting for a profile emission.
                newMessageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void observeViewModels() {
        super.observeViewModels();
        feedViewModel.getFeedList().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleTopList((List) o);
            }

            public void handleTopList(@Nullable List<Feed> feeds) {
                // drop the previously pinned feeds before inserting the new ones
                if (topCount != 0) {
                    while (topCount > 0) {
                        topCount--;
                        items.remove(0);
                    }
                }

                // The new list's size becomes the pinned count, so an empty list pins nothing.
                topCount = feeds.size();
                if (topCount > 0) {
                    items.addAll(0, feeds);
                }
                refreshAdapter();
            }
        });
    }

    @Override
    protected void onRefreshed() {
        super.onRefreshed();
        feedViewModel.loadTopFeeds().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResource((Resource) o);
            }

            public void handleResource(@Nullable Resource<List<Feed>> resource) {
                // Only a successful result replaces the feed list, so a failed load keeps the
                // current pinned feeds.
                if (resource.isSuccess()) {
                    feedViewModel.setFeedList(resource.getData());
                }
            }
        });
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        List<Feed> feeds = feedViewModel.getFeedList().getValue();
        // Rebuilds the pinned block from the feed list's current value; a null value leaves
        // topCount at 0.
        topCount = (feeds != null) ? feeds.size() : 0;
        if (topCount > 0) {
            items.addAll(0, feeds);
        }
    }


    @Override
    protected int getFeedType() {
        return 0;
    }
}
