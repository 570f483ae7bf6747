/*
 * Shows a web page full screen with the inherited toolbar hidden, starting at the address from
 * ApiUrls.getBoonUrl(). Each new address emitted by the notify repository's URL event is loaded in
 * place of the current page. Each time the fragment becomes visible to the user, the page's own
 * refreshData() script is run.
 */
package com.veltevan.qutouba.qt.fragment.main;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

public class BoonFragment extends WebViewFragment {

    public static BoonFragment newInstance() {
        return new BoonFragment();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        // The toolbar is hidden only after super has set it up.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getBoonUrl();
    }

    @Override
    protected void observePoints() {
        super.observePoints();

        //收到新地址时重新加载页面
        getNotifyViewModel().getRepository().getUrlEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                loadUrl(s);
            }
        });
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);

        Logger.log("BaseFragment", "onVisibleChanged=" + isVisibleToUser);
        if (isVisibleToUser) {
            // Runs only when the fragment becomes visible, not when it is hidden, so the page
            // refreshes its data each time the tab is shown.
            evaluateJs("refreshData()");
        }
    }
}
