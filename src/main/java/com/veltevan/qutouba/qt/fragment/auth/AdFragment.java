/*
 * Shows one ad image taken from the activity's AuthViewModel. The ad ends in one of three ways:
 * after a 4-second delay, when the skip button is tapped, or when the image fails to load; each of
 * these calls authViewModel.resetStatus(). The skip button appears only once the image is ready.
 * Tapping the image opens the ad target without ending the ad: a feed detail screen when the type
 * is "thread", otherwise a web page.
 */
package com.veltevan.qutouba.qt.fragment.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.service.ad.AdInfo;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

public class AdFragment extends TitleFragment implements View.OnClickListener {
    /**
     * Delay in milliseconds before the ad ends by itself; 4000 ms is 4 seconds.
     */
    public static final int AUTO_JUMP_DELAY_MS = 4000;

    private ImageView adIcon;
    private TextView jumpButton;
    private AuthViewModel authViewModel;

    private AdInfo adInfo;

    /**
     * Posted on adIcon's message queue by startAutoJump; skipAd removes it, so a skip and the
     * timer do not both call resetStatus.
     */
    Runnable autoJumpRunnable = new Runnable() {
        @Override
        public void run() {
            authViewModel.resetStatus();
        }
    };

    public static AdFragment newInstance() {
        AdFragment fragment = new AdFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
        // Read once here; loadAdImage and handleAdClick both use this reference.
        adInfo = authViewModel.getAdInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setClickListeners();
        prepareAdLayout();
        loadAdImage();
        // The timer starts whether or not the image has loaded, so a slow load still ends after 4
        // seconds.
        startAutoJump();
    }

    private void startAutoJump() {
        // Posting through the view lets removeCallbacks on the same view cancel it.
        adIcon.postDelayed(autoJumpRunnable, AUTO_JUMP_DELAY_MS);
    }

    private void findViews() {
        adIcon = (ImageView) getView().findViewById(R.id.ad_icon);
        jumpButton = (TextView) getView().findViewById(R.id.jump);
    }

    private void setClickListeners() {
        adIcon.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
    }

    private void prepareAdLayout() {

    }

    private void loadAdImage() {
        // onReady reveals the skip button; onFailed ends the ad at once instead of waiting out the
        // delay.
        ImageLoader.loadImageWithCallback(adIcon, adInfo.getImageUrl(), R.color.transparent, new ImageLoader.LoadCallback() {
            @Override
            public void onReady() {
                jumpButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                skipAd();
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_icon:
                handleAdClick();
                break;
            case R.id.jump:
                skipAd();
                break;
            default:
                break;
        }
    }

    private void skipAd() {
        // The pending timer is cancelled first, so resetStatus runs only from this path.
        adIcon.removeCallbacks(autoJumpRunnable);
        authViewModel.resetStatus();
    }

    private void handleAdClick() {
        String url = adInfo.getTarget();
        // With a null or empty target a tap does nothing, and the ad still ends by timer or skip.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if ("thread".equals(adInfo.getType())) {
            Feed feed = new Feed();
            // The target is trimmed before parsing, so " 123 " gives id 123. A non-numeric target
            // leaves the id unset, the error is swallowed, and the detail screen still opens.
            try {
                feed.setId(Integer.parseInt(url.trim()));
            } catch (Exception e) {
            }
            FeedDetailActivity.start(getActivity(), feed, FeedDetailActivity.FROM_REMOTE);
        } else {
            WebViewActivity.start(getActivity(), url);
        }
    }
}
