/*
 * Shows the news web page full screen with the toolbar hidden. getUrl supplies the ApiUrls
 * address, and observePoints subscribes to the repository's news URL so that every value it emits,
 * null included, is handed to loadUrl.
 */
package com.veltevan.qutouba.qt.fragment.news;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

/**
 * 新闻Fragment-网页
 */
public class NewsFragment extends WebViewFragment {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // This is done after super.setupToolbar(), so the base setup cannot show the toolbar
        // again.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getNewsUrl();
    }

    @Override
    protected void observePoints() {
        super.observePoints();
        // The observer is tied to this fragment's lifecycle, so values arrive only while the
        // fragment is started.
        getNotifyViewModel().getRepository().getNewsUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleValue(s);
            }

            public void handleValue(@Nullable String url) {
                loadUrl(url);
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
