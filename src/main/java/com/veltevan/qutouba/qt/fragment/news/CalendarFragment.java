/*
 * Shows the calendar web page full screen with the toolbar hidden. Its URL comes only from
 * ApiUrls, because observePoints adds no repository subscription of its own.
 */
package com.veltevan.qutouba.qt.fragment.news;

import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

/**
 * 日历Fragment-网页
 */
public class CalendarFragment extends WebViewFragment {

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // This is set after the base setup, so the hidden state is what remains.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getCalendarUrl();
    }

    @Override
    protected void observePoints() {
        super.observePoints();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
