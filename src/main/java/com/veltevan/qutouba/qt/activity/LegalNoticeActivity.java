/*
 * Shows the privacy page bundled with the app in a WebView under a titled bar.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;

public class LegalNoticeActivity extends BaseActivityVM {

    private WebView webView;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LegalNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notice);
        initToolbar();
        initViews();
        loadPrivacyPage();
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.legal_notice);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
    }

    private void loadPrivacyPage() {
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
