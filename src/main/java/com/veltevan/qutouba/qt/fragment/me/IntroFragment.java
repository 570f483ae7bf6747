/*
 * Shows the page from ApiUrls.getIntroUrl() in the shared web view screen, with the toolbar hidden
 * and isFullScreen returning true.
 */
package com.veltevan.qutouba.qt.fragment.me;

import android.view.View;

import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

public class IntroFragment extends WebViewFragment {

    public static IntroFragment newInstance(){
        return new IntroFragment();
    }

    @Override
    protected void setupToolbar() {
        // The parent's toolbar setup runs first, so hiding it is the last step applied to toolbar.
        super.setupToolbar();
        toolbar.setVisibility(View.GONE);
    }
    @Override
    protected void observePoints() {
        super.observePoints();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getIntroUrl();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
