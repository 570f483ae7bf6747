/*
 * Shows the news-flash web page full screen inside a pull-to-refresh layout, with the toolbar
 * hidden. onCreateView supplies a layout holding refresh_layout, and bindViews finds it.
 * observePoints then follows the repository's news-flash URL and wires the pull gesture. A pull
 * reloads the ApiUrls address and posts finishRefreshTask to run one second later.
 */
package com.veltevan.qutouba.qt.fragment.news;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

/**
 * 快讯Fragment
 */
public class NewsFlashFragment extends WebViewFragment {

    public static NewsFlashFragment newInstance() {
        return new NewsFlashFragment();
    }

    protected SmartRefreshLayout refreshLayout;

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This replaces the base layout, and it must contain refresh_layout for bindViews to find.
        return inflater.inflate(R.layout.loading_fragment_web_view, container, false);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
    }

    @Override
    protected void observePoints() {
        super.observePoints();
        getNotifyViewModel().getRepository().getNewsFlashUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleValue(s);
            }

            public void handleValue(@Nullable String url) {
                loadUrl(url);
            }
        });

        // bindViews must already have set refreshLayout when this runs, or these calls throw a
        // NullPointerException.
        refreshLayout.b(false);
        refreshLayout.a(new SmartRefreshQTHeader(getActivity()));
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j layout) {
                // This reloads getUrl(), the ApiUrls address, and not the last URL pushed by the
                // repository.
                loadUrl(getUrl());
                // 重新加载网页后1秒结束刷新动画
                refreshLayout.postDelayed(finishRefreshTask, 1000);
            }
        });
    }

    /**
     * The task is created once per fragment, and each pull posts the same task again, so two pulls
     * within one second queue two runs.
     */
    Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.g();
        }
    };

    @Override
    protected String getUrl() {
        return ApiUrls.getNewsFlashUrl();
    }

    @Override
    protected boolean shouldOverrideUrl(String url) {
        // Answers true for any URL passed in.
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
