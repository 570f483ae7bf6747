/*
 * Shows the page from ApiUrls.getTitleApplyUrl() in the shared web view screen with the toolbar
 * hidden; isFullScreen is not overridden.
 */
package com.veltevan.qutouba.qt.fragment.me;

import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

public class TitleApplyFragment extends WebViewFragment {

    public static TitleApplyFragment newInstance(){
        return new TitleApplyFragment();
    }

    @Override
    protected void setupToolbar() {
        // Parent setup runs first, then the toolbar is hidden.
        super.setupToolbar();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void observePoints() {
        super.observePoints();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getTitleApplyUrl();
    }
}
