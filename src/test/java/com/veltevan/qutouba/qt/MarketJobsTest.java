package com.veltevan.qutouba.qt;

import static org.junit.Assert.assertEquals;
import static com.veltevan.qutouba.qt.circle.Screens.layout;
import static com.veltevan.qutouba.qt.circle.Screens.show;
import static com.veltevan.qutouba.qt.circle.Screens.tab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltevan.qutouba.qt.activity.CalenderActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.MarketDetailActivity;
import com.veltevan.qutouba.qt.fragment.main.BoonFragment;
import com.veltevan.qutouba.qt.fragment.main.InformationFragment;
import com.veltevan.qutouba.qt.fragment.main.MarketFragment;
import com.veltevan.qutouba.qt.fragment.market.GoodsFragment;
import com.veltevan.qutouba.qt.fragment.news.AnalyzeFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFlashFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFragment;
import com.veltevan.qutouba.qt.pager.InformationTabAdapter;
import com.veltevan.qutouba.qt.pager.MainTabAdapter.MainTab;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.repository.UserRepository;
import com.veltevan.qutouba.service.viewmodel.MarketViewModel;
import com.veltevan.qutouba.webview.fragment.WebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Covers the market quote list and its detail screen, the Information tabs, the calendar, and the
 * Boon tab. Each test uses the server the Backend rule provides.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void quoteListRefreshesEveryTwoSecondsWhileShownAndOpensTheDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(tab(main, MarketFragment.class), GoodsFragment.class).getView().findViewById(R.id.recycler_view);
        // The test waits for the server's first quote for the top row before changing any quote,
        // so every later value is known to come from a fresh load.
        waitFor(main, () -> list.getChildCount() == 2 && "2690.40".equals(buyIn(list)));

        // The list loads on a timer only while the Market tab shows. Advancing the clock by 2 s
        // makes one load due after the quote is changed.
        show(main, MainTab.MARKET);
        backend.server.setQuote(21, "buy_in", "2700.00");
        tick(main, 2);
        // Hidden while that load is on its way: it still shows, but schedules no other.
        show(main, MainTab.CIRCLE);
        waitFor(main, () -> "2700.00".equals(buyIn(list)));
        backend.server.setQuote(21, "buy_in", "2710.00");
        // Two full periods pass, and then a real pause lets any stray answer arrive. The quote
        // must stay at 2700.00, which shows that no load was scheduled after the tab was hidden.
        tick(main, 4);
        pause(main, 300);
        assertEquals("2700.00", buyIn(list));

        // The top row is item 21, the one whose quote was changed. Its item travels to the detail
        // as the serializable "data" extra.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, ((MarketItem) started.getSerializableExtra("data")).getId());
    }

    @Test
    public void detailShowsTheQuoteColouredByItsRateAndRefreshes() {
        // The item is loaded through the view model, so the intent carries the same item the list
        // would send.
        MarketItem item = Backend.ok(new MarketViewModel(RuntimeEnvironment.getApplication()).loadMarket(22));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class).putExtra("data", item);
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        // A real pause lets the first answer arrive. The observer count is taken after it, as the
        // baseline for the check at the end.
        pause(detail, 300);
        int observers = ((LifecycleRegistry) detail.getLifecycle()).getObserverCount();
        TextView price = detail.findViewById(R.id.cur_price);
        assertEquals("70.14", price.getText().toString());
        assertEquals(color(R.color.color_65dab3), background(detail));
        assertEquals(item.getWebUrl(), shadowOf((WebView) detail.findViewById(R.id.k_web_view)).getLastLoadedUrl());

        backend.server.setQuote(22, "cur_price", "71.50");
        backend.server.setQuote(22, "price_rate", "0.81");
        // The next fetch is due 2 s after the previous answer, which may still be on its way.
        waitFor(detail, () -> {
            // The clock is ticked inside the check, because one tick can fire before the previous
            // answer has arrived and then schedule nothing new.
            tick(detail, 2);
            return "71.50".equals(price.getText().toString());
        });
        // The background colour follows the rate: color_65dab3 for the first quote, and
        // color_ff6b65 once the rate is 0.81.
        assertEquals(color(R.color.color_ff6b65), background(detail));
        // each poll's observer goes with its answer, so none pile up on the screen
        pause(detail, 300);
        assertEquals(observers, ((LifecycleRegistry) detail.getLifecycle()).getObserverCount());
    }

    @Test
    public void newsTabsLoadTheirPagesReloadOnTheirUrlEventsAndShowTheNewsDot() {
        // This is the only test here that logs in before opening the main screen.
        backend.login("13800001501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, MainTab.INFORMATION);
        InformationFragment information = tab(main, InformationFragment.class);
        WebViewFragment flash = tab(information, NewsFlashFragment.class);
        WebViewFragment news = tab(information, NewsFragment.class);
        WebViewFragment analyze = tab(information, AnalyzeFragment.class);
        assertEquals(ApiUrls.getNewsFlashUrl(), loaded(flash));
        assertEquals(ApiUrls.getNewsUrl(), loaded(news));
        assertEquals(ApiUrls.getAnalyzeUrl(), loaded(analyze));

        // One repository serves all three tabs. Each URL setter reloads only its own tab, and the
        // three checks below prove that.
        UserRepository events = news.getNotifyViewModel().getRepository();
        events.setNewsFlashUrl(ApiUrls.getNewsFlashUrl() + "?id=1");
        events.setNewsUrl(ApiUrls.getNewsUrl() + "?id=2");
        events.setAnalyzeUrl(ApiUrls.getAnalyzeUrl() + "?id=3");
        assertEquals(ApiUrls.getNewsFlashUrl() + "?id=1", loaded(flash));
        assertEquals(ApiUrls.getNewsUrl() + "?id=2", loaded(news));
        assertEquals(ApiUrls.getAnalyzeUrl() + "?id=3", loaded(analyze));

        View dot = ((ViewGroup) information.getView().findViewById(R.id.tab_layout))
                .getChildAt(InformationTabAdapter.InformationTab.NEWS.index).findViewById(R.id.indicator);
        // The dot shows only after an answer arrives, so the test polls instead of asserting at
        // once.
        Backend.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void calendarOpensFromTheNewsTabWithItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, MainTab.INFORMATION);
        tab(main, InformationFragment.class).getView().findViewById(R.id.right_action).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), started.getComponent().getClassName());

        // The calendar is built from the intent that was actually started, so it gets the same
        // extras. Layout is needed before its fragment has loaded a page.
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, started).setup().get();
        layout(calendar);
        WebViewFragment page = (WebViewFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(ApiUrls.getCalendarUrl(), loaded(page));
    }

    @Test
    public void boonTabLoadsItsPageRefreshesWhenShownAndReloadsOnItsUrlEvent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoonFragment boon = tab(main, BoonFragment.class);
        // The Boon page loads only after layout, even though the fragment already exists.
        layout(main);
        assertEquals(ApiUrls.getBoonUrl(), loaded(boon));

        // what a page's toFullScreen action sets: the main screen goes to the Boon tab, which refreshes
        boon.getNotifyViewModel().getRepository().setFullScreen(true);
        // The full-screen flag moves the pager to the Boon tab, and that tab evaluates
        // refreshData() on its page.
        layout(main);
        assertEquals(MainTab.BOON.index, ((ViewPager) main.findViewById(R.id.home_view_pager)).getCurrentItem());
        assertEquals("refreshData()", shadowOf(boon.webView).getLastEvaluatedJavascript());
        // only once: a main screen opened later starts on the Circle tab
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(later);
        assertEquals(MainTab.CIRCLE.index, ((ViewPager) later.findViewById(R.id.home_view_pager)).getCurrentItem());

        // A URL event loads the exact URL given, query included.
        boon.getNotifyViewModel().getRepository().setUrlEvent(ApiUrls.getBoonUrl() + "?id=4");
        assertEquals(ApiUrls.getBoonUrl() + "?id=4", loaded(boon));
    }

    private static String loaded(WebViewFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * This assumes the root background is a ColorDrawable. Any other drawable fails the cast.
     */
    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor();
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    /**
     * Returns null while the list is empty, so wait checks can run before the first load without
     * throwing.
     */
    private static String buyIn(RecyclerView list) {
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.buy_in)).getText().toString();
    }

    /**
     * Advances the main looper's clock and runs whatever falls due, so timer-driven polls fire
     * without real waiting. It does not wait for network answers.
     */
    private static void tick(Activity activity, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        layout(activity);
    }

    /** Runs what is due on the main looper, as answers arrive from the server, until the check holds. */
    private static void waitFor(Activity activity, BooleanSupplier check) {
        Backend.until(() -> {
            layout(activity);
            return check.getAsBoolean();
        });
    }

    /**
     * A real sleep: the looper clock does not move, but answers on other threads get time to
     * arrive. Interruption is rethrown unchecked so callers declare nothing.
     */
    private static void pause(Activity activity, long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        layout(activity);
    }
}
