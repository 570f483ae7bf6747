/*
 * A WebViewFragment variant for full-screen pages. It builds the normal toolbar through the parent
 * and then hides it. It also reports full-screen mode, so the parent's progress callback never
 * shows the progress bar while a page loads.
 */
package com.veltevan.qutouba.webview.fragment;

import android.os.Bundle;
import android.view.View;

public class FullScreenWebViewFragment extends WebViewFragment {

    public static FullScreenWebViewFragment newInstance() {
        return new FullScreenWebViewFragment();
    }

    public static FullScreenWebViewFragment newInstance(Bundle bundle) {
        FullScreenWebViewFragment fragment = new FullScreenWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
