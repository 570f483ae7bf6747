package com.veltevan.qutouba.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.BaseApplication;
import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.qt.activity.CalenderActivity;
import com.veltevan.qutouba.qt.activity.MarketDetailActivity;
import com.veltevan.qutouba.qt.fragment.main.BoonFragment;
import com.veltevan.qutouba.qt.fragment.main.InformationFragment;
import com.veltevan.qutouba.qt.fragment.main.MarketFragment;
import com.veltevan.qutouba.qt.fragment.news.AnalyzeFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFlashFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFragment;
import com.veltevan.qutouba.qt.pager.InformationTabAdapter;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.repository.UserRepository;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.MarketViewModel;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MarketJobsTest {

    @Rule
    public Backend backend = new Backend();

    /** Hosts one tab fragment, as the main screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.fragment_container);
            setContentView(root);
        }
    }

    static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        layout(host);
        return host;
    }

    @Test
    public void quoteListRefreshesEveryTwoSecondsWhileShownAndOpensTheDetail() {
        MarketFragment market = MarketFragment.newInstance();
        Host host = host(market);
        RecyclerView list = market.getView().findViewById(R.id.recycler_view);
        waitFor(host, () -> list.getChildCount() == 2 && "2690.40".equals(buyIn(list)));

        market.setUserVisibleHint(true);
        backend.server.setQuote(21, "buy_in", "2700.00");
        tick(host, 2);
        // Hidden while that load is on its way: it still shows, but schedules no other.
        market.setUserVisibleHint(false);
        waitFor(host, () -> "2700.00".equals(buyIn(list)));
        backend.server.setQuote(21, "buy_in", "2710.00");
        tick(host, 4);
        pause(host, 300);
        assertEquals("2700.00", buyIn(list));

        list.getChildAt(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, ((MarketItem) started.getSerializableExtra("data")).getId());
    }

    @Test
    public void detailShowsTheQuoteColouredByItsRateAndRefreshes() {
        MarketItem item = Backend.ok(new MarketViewModel(RuntimeEnvironment.getApplication()).loadMarket(22));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class).putExtra("data", item);
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        TextView price = detail.findViewById(R.id.cur_price);
        assertEquals("70.14", price.getText().toString());
        assertEquals(color(R.color.color_65dab3), background(detail));
        assertEquals(item.getWebUrl(), shadowOf((WebView) detail.findViewById(R.id.k_web_view)).getLastLoadedUrl());

        backend.server.setQuote(22, "cur_price", "71.50");
        backend.server.setQuote(22, "price_rate", "0.81");
        tick(detail, 2);
        waitFor(detail, () -> "71.50".equals(price.getText().toString()));
        assertEquals(color(R.color.color_ff6b65), background(detail));
    }

    @Test
    public void newsTabsLoadTheirPagesReloadOnTheirUrlEventsAndShowTheNewsDot() {
        InformationFragment information = InformationFragment.newInstance();
        host(information);
        WebViewFragment flash = page(information, NewsFlashFragment.class);
        WebViewFragment news = page(information, NewsFragment.class);
        WebViewFragment analyze = page(information, AnalyzeFragment.class);
        assertEquals(ApiUrls.getNewsFlashUrl(), loaded(flash));
        assertEquals(ApiUrls.getNewsUrl(), loaded(news));
        assertEquals(ApiUrls.getAnalyzeUrl(), loaded(analyze));

        UserRepository events = news.getNotifyViewModel().getRepository();
        events.setNewsFlashUrl(ApiUrls.getNewsFlashUrl() + "?id=1");
        events.setNewsUrl(ApiUrls.getNewsUrl() + "?id=2");
        events.setAnalyzeUrl(ApiUrls.getAnalyzeUrl() + "?id=3");
        assertEquals(ApiUrls.getNewsFlashUrl() + "?id=1", loaded(flash));
        assertEquals(ApiUrls.getNewsUrl() + "?id=2", loaded(news));
        assertEquals(ApiUrls.getAnalyzeUrl() + "?id=3", loaded(analyze));

        View dot = ((ViewGroup) information.getView().findViewById(R.id.tab_layout))
                .getChildAt(InformationTabAdapter.InformationTab.NEWS.index).findViewById(R.id.indicator);
        UserInfo user = new UserInfo();
        user.setNewsNotice(1);
        ViewModelProviders.of(information.getActivity()).get(AuthViewModel.class).getAuthRepository().setProfile(user);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void calendarOpensFromTheNewsTabWithItsPage() {
        InformationFragment information = InformationFragment.newInstance();
        Host host = host(information);
        information.getView().findViewById(R.id.right_action).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), started.getComponent().getClassName());

        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, started).setup().get();
        layout(calendar);
        WebViewFragment page = (WebViewFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(ApiUrls.getCalendarUrl(), loaded(page));
    }

    @Test
    public void boonTabLoadsItsPageReloadsOnItsUrlEventAndRefreshesWhenShown() {
        BoonFragment boon = BoonFragment.newInstance();
        host(boon);
        assertEquals(ApiUrls.getBoonUrl(), loaded(boon));

        boon.getNotifyViewModel().getRepository().setUrlEvent(ApiUrls.getBoonUrl() + "?id=4");
        assertEquals(ApiUrls.getBoonUrl() + "?id=4", loaded(boon));

        boon.setUserVisibleHint(true);
        assertEquals("refreshData()", shadowOf(boon.webView).getLastEvaluatedJavascript());
    }

    private static WebViewFragment page(Fragment parent, Class<?> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return (WebViewFragment) child;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String loaded(WebViewFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor();
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    private static String buyIn(RecyclerView list) {
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.buy_in)).getText().toString();
    }

    static void tick(Activity activity, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        layout(activity);
    }

    /** Runs what is due on the main looper, as answers arrive from the server, until the check holds. */
    static void waitFor(Activity activity, BooleanSupplier check) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.getAsBoolean()) {
            assertTrue("not in time", System.currentTimeMillis() < deadline);
            pause(activity, 10);
        }
    }

    static void pause(Activity activity, long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        layout(activity);
    }

    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
