/*
 * Shows one market quote passed in the intent, colours the screen by the sign of its rate, and
 * loads the item's chart page into a WebView. After the first bind, refreshRunnable polls
 * MarketViewModel through a main-thread Handler. Each result replaces marketData and rebinds the
 * views, and the next poll is scheduled 2 seconds after each result arrives. WebView timers are
 * paused and resumed with the activity.
 */
package com.veltevan.qutouba.qt.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.util.StatusBarHelper;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.MarketViewModel;
import com.veltevan.qutouba.webview.BaseWebView;
import com.veltevan.qutouba.webview.settings.WebViewConfig;

public class MarketDetailActivity extends BaseActivityVM {

    private LinearLayout root;
    private TextView curPrice;
    private TextView priceChange;
    private TextView priceRate;
    private TextView yesterdayPrice;
    private TextView todayBeginPrice;
    private TextView highPrice;
    private TextView lowPrice;
    private TextView updateTime;

    /**
     * Seeded from the intent extra and replaced by every successful poll; updateViews always reads
     * from this field.
     */
    private MarketItem marketData;

    private BaseWebView kWebView;

    /**
     * Bound to the main looper so refreshRunnable and the view updates it triggers run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected MarketViewModel marketViewModel;

    public static void start(Context context, MarketItem data) {
        Intent intent = new Intent();
        intent.setClass(context, MarketDetailActivity.class);
        // Passed as a Serializable extra under "data", the same key loadIntentData reads back.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        marketViewModel = getViewModel(MarketViewModel.class);

        StatusBarHelper.setLayoutFullscreen(this);

        // The intent is read first because the toolbar title comes from it. finish() does not stop
        // onCreate, so the later steps run with marketData null, which is why initToolbar and
        // initData check for it.
        loadIntentData();
        initToolbar();
        initViews();
        onInitDone();
        initData();
    }

    private void loadIntentData() {
        marketData = (MarketItem) getIntent().getSerializableExtra("data");
        if (marketData == null) {
            ToastUtil.showToast(this, getString(R.string.data_error));
            finish();
            return;
        }
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        // With no item, the title is empty instead of failing.
        titleOptions.title = marketData != null ? marketData.getTitle() : "";
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void initViews() {
        root = findViewById(R.id.root);
        curPrice = findViewById(R.id.cur_price);
        priceChange = findViewById(R.id.price_change);
        priceRate = findViewById(R.id.price_rate);
        yesterdayPrice = findViewById(R.id.yesterday_price);
        todayBeginPrice = findViewById(R.id.today_begin_price);
        highPrice = findViewById(R.id.high_price);
        lowPrice = findViewById(R.id.low_price);
        updateTime = findViewById(R.id.update_time);

        kWebView = findViewById(R.id.k_web_view);
    }

    private void onInitDone() {
    }

    private void initData() {
        if (marketData == null) {
            return;
        }
        updateViews();
        loadWebView();
        // The first poll runs right away; each later one is scheduled from the poll result.
        scheduleRefresh(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (kWebView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
            kWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (kWebView != null) {
            kWebView.pauseTimers();
        }
    }

    private void loadWebView() {
        WebViewConfig.applyWebSettings(this, kWebView.getSettings());
        kWebView.setWebViewClient(webViewClient);
        kWebView.setWebChromeClient(chromeClient);
        kWebView.loadUrl(marketData.getWebUrl());
    }

    private void updateViews() {
        // The colour is chosen from the rate's text: a leading "-" such as "-1.2%" gives green,
        // exactly "0" gives blue, and anything else gives red, so "0.00" is red.
        if (marketData.getPriceRate().startsWith("-")) {
            // 绿色
            root.setBackgroundResource(R.color.color_65dab3);
        } else if (TextUtils.equals(marketData.getPriceRate(), "0")) {
            // 蓝色
            root.setBackgroundResource(R.color.color_4b9cff);
        } else {
            // 红色
            root.setBackgroundResource(R.color.color_ff6b65);
        }
        curPrice.setText(marketData.getCurPrice());
        priceChange.setText(marketData.getPriceChange());
        priceRate.setText(marketData.getPriceRate());

        yesterdayPrice.setText(marketData.getYesterdayPrice());
        todayBeginPrice.setText(marketData.getTodayBeginPrice());
        highPrice.setText(marketData.getHighPrice());
        lowPrice.setText(marketData.getLowPrice());

        // The update time is formatted into the last_update string resource.
        updateTime.setText(getString(R.string.last_update, marketData.getUpdateTime()));
    }

    private void scheduleRefresh(int delay) {
        // Removing first keeps at most one refresh pending; a second call replaces the earlier
        // delay rather than adding a parallel loop.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delay);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each poll gets a new LiveData; its observer removes itself on the result.
            final LiveData<Resource<MarketItem>> marketLiveData = marketViewModel.loadMarket(marketData.getId());
            marketLiveData.observe(MarketDetailActivity.this, new Observer() {
                @Override
                public void onChanged(@Nullable Object resource) {
                    // The untyped observer value is cast to Resource<MarketItem>.
                    handleResult((Resource<MarketItem>) resource);
                }

                public void handleResult(@Nullable Resource<MarketItem> result) {
                    // Detaching before handling means later emissions from this LiveData cannot
                    // schedule a second polling chain.
                    marketLiveData.removeObserver(this);
                    if (result.isSuccess() && result.getData() != null) {
                        marketData = result.getData();
                        updateViews();
                    }
                    // Scheduled whether or not the poll succeeded. A failure keeps the old data on
                    // screen and tries again 2 seconds later.
                    scheduleRefresh(2000);
                }
            });
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same behaviour as the String overload above, for request-based callbacks.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
