/*
 * Shows the analysis web page full screen with the toolbar hidden, using the WebViewFragment
 * hooks. getUrl supplies the ApiUrls address, and observePoints subscribes to the repository's
 * analyze URL so that each value it emits is handed to loadUrl.
 */
package com.veltevan.qutouba.qt.fragment.news;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

/**
 * 解析Fragment-网页
 */
public class AnalyzeFragment extends WebViewFragment {

    public static AnalyzeFragment newInstance() {
        return new AnalyzeFragment();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // This runs after the base setup, so the hidden state is what remains.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getAnalyzeUrl();
    }

    @Override
    protected void observePoints() {
        super.observePoints();
        // The observer is tied to this fragment's lifecycle, so values arrive only while the
        // fragment is started.
        getNotifyViewModel().getRepository().getAnalyzeUrl().observe(this, new Observer<String>() {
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
