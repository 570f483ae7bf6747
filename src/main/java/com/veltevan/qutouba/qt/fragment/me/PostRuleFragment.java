/*
 * Shows the page from ApiUrls.getPostRuleUrl() in the shared web view screen with the toolbar
 * hidden; isFullScreen is left to the parent.
 */
package com.veltevan.qutouba.qt.fragment.me;

import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

public class PostRuleFragment extends WebViewFragment {

    public static PostRuleFragment newInstance(){
        return new PostRuleFragment();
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
        return ApiUrls.getPostRuleUrl();
    }
}
