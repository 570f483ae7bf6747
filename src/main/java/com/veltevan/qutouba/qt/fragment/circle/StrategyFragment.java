/*
 * Strategy feed of type 2 that also prepends feeds arriving on the repository's secondary item
 * stream. A feed is inserted only when a profile is loaded, the feed's type is "article" and the
 * user's tag is non-empty.
 */
package com.veltevan.qutouba.qt.fragment.circle;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.feed.FeedBaseFragment;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.repository.AccountViewModel;

/**
 * 攻略
 */
public class StrategyFragment extends FeedBaseFragment {

    public static StrategyFragment newInstance() {
        StrategyFragment fragment = new StrategyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_strategy, container, false);
    }

    @Override
    protected void onViewsInitialized() {

        // Registered with this fragment as lifecycle owner, so emissions stop reaching it once the
        // fragment is destroyed.
        feedViewModel.getFeedRepository().getSecondaryItem().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleFeed((Feed) o);
            }

            public void handleFeed(@Nullable Feed feed) {
                // The profile is read once per emission, and each step is guarded so that a
                // missing repository or profile value just skips the feed.
                AccountViewModel authRepository = feedViewModel.getAuthRepository();
                LiveData<UserInfo> profile = authRepository != null ? authRepository.getProfile() : null;
                UserInfo userInfo = profile != null ? profile.getValue() : null;
                if(userInfo == null) return;
                // TextUtils.equals accepts a null type, which fails the check.
                if(!TextUtils.equals(feed.getType(), "article") || TextUtils.isEmpty(userInfo.getTag())) return;
                // Index 0 puts the newest matching article above everything already listed.
                items.add(0, feed);
                refreshAdapter();
            }
        });
    }

    @Override
    protected int getFeedType() {
        return 2;
    }
}
