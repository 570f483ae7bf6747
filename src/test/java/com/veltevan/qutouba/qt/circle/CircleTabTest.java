package com.veltevan.qutouba.qt.circle;

import static com.veltevan.qutouba.qt.circle.Screens.rows;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.qt.circle.Screens.tapText;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;
import com.veltevan.qutouba.qt.pager.CircleTabAdapter;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Covers the Circle tab: the carousel, the pinned row, the category card, refresh, load more, the
 * category tabs, and the Follow tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {

    @Rule
    public final Backend backend = new Backend();
    private CircleFragment circle;

    /**
     * Posts as the user logged in at the time. A null category leaves the post out of every
     * category tab.
     */
    static Feed post(String content, String cat) {
        Criteria criteria = new Criteria();
        criteria.setContent(content);
        criteria.setCat(cat);
        return ok(new FeedViewModel(RuntimeEnvironment.getApplication()).createFeed(criteria));
    }

    /** The text a card shows, or "" for a row without one. */
    static String text(View row) {
        TextView text = row.findViewById(R.id.content);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Counts the rows that contain a view with this id, which is how row kinds are told apart.
     */
    static int count(List<View> rows, int id) {
        int count = 0;
        for (View row : rows) {
            count += row.findViewById(id) != null ? 1 : 0;
        }
        return count;
    }

    /** The list of the tab with this title, once tapped. */
    private RecyclerView tab(String title) {
        tapText(circle.getView().findViewById(R.id.tab_layout), title);
        return currentList(circle);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The main screen as a stored session opens it, on the Circle tab. */
    static CircleFragment open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return Screens.tab(main, CircleFragment.class);
    }

    /**
     * Settles first, so the current page's fragment has a view and a bound list.
     */
    static RecyclerView currentList(CircleFragment circle) {
        settle();
        ViewPager pager = circle.getView().findViewById(R.id.data_pager);
        CircleTabAdapter tabs = (CircleTabAdapter) pager.getAdapter();
        return tabs.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void browseEachTabWithRefreshAndLoadMore() throws InterruptedException {
        // There are 24 posts, newest first: post 22 to post 1, then "pinned" by the same author,
        // then "other" by a different user. The viewer is a third user.
        backend.login("13800000100");
        post("other", null);
        backend.login("13800000101");
        Feed pinned = post("pinned", null);
        backend.server.pin(pinned.getId(), "置顶公告");
        for (int i = 1; i <= 22; i++) {
            post("post " + i, i == 22 ? "5" : null);
        }
        backend.login("13800000102");
        circle = open();

        // the carousel opens its page; a pinned row opens the detail that fetches the feed again
        ViewPager carousels = circle.getView().findViewById(R.id.carousels);
        assertEquals(2, carousels.getAdapter().getCount());
        tap(carousels.getChildAt(0));
        assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
        // Row 0 is the pinned row. It opens the detail with FROM_REMOTE, so the feed is fetched
        // again.
        tap(rows(currentList(circle)).get(0));
        assertEquals(FeedDetailActivity.FROM_REMOTE, started().getIntExtra("from_extras", -1));

        // Latest: the pinned row, the first page of 20, the category card after the third
        RecyclerView latest = currentList(circle);
        List<View> shown = rows(latest);
        // 22 rows = 1 pinned row + a first page of 20 (post 22 to post 3) + 1 category card.
        assertEquals(22, shown.size());
        assertEquals("置顶公告", ((TextView) shown.get(0).findViewById(R.id.top_content)).getText().toString());
        assertEquals("post 22", text(shown.get(1)));
        // Index 4 is the category card: the pinned row, three posts, then the card.
        assertNotNull(shown.get(4).findViewById(R.id.gold_label));
        Screens.scrollToEnd(latest);
        shown = rows(latest);
        // Loading more adds the last 4 posts (post 2, post 1, pinned, other) and no second pinned
        // row or card, giving 26 rows.
        assertEquals(26, shown.size());
        assertEquals(1, count(shown, R.id.top_content));
        assertEquals(1, count(shown, R.id.gold_label));
        assertEquals("other", text(shown.get(25)));

        // a tap on the circle icon while the Circle tab shows takes the list back to its top, refreshed
        tap(circle.getActivity().findViewById(R.id.tab_circle_icon));
        assertEquals(0, latest.getScrollY());
        assertEquals(22, rows(latest).size());
        // once nothing is pinned, a refresh takes the pinned row away, the list showing after
        // each answer (the pinned list's or the page's, in either order) the rows it holds
        backend.server.unpin(pinned.getId());
        circle.getActivity().findViewById(R.id.tab_circle_icon).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one main-looper task at a time and checks after each that every item the adapter
        // holds is on screen, whichever answer lands first. A 5 ms sleep lets answers arrive, and
        // the loop gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; count(rows(latest), R.id.top_content) > 0; Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            while (!looper.isIdle()) {
                looper.runOneTask();
                assertEquals(latest.getAdapter().getItemCount(), latest.getChildCount());
            }
        }
        // Lets the second answer land as well before counting: 20 posts + 1 card = 21.
        settle();
        assertEquals(21, rows(latest).size());

        // Only post 22 carries category "5", so that tab lists it alone.
        assertEquals("post 22", text(rows(tab("股票")).get(0)));
        assertEquals(1, rows(currentList(circle)).size());
        tab("攻略");
        assertEquals(0, rows(currentList(circle)).size());

        // Follow: a card of users to follow, then the followed author's posts after a refresh
        RecyclerView follow = tab("关注");
        assertEquals(1, rows(follow).size());
        // Follows the user offered in the card. After the refresh, that user's posts appear.
        tap(Screens.findText(rows(follow).get(0), "关注"));
        Screens.pullToRefresh((View) follow.getParent());
        shown = rows(follow);
        // 21 rows = the recommend card + a page of 20 (post 22 to post 3).
        assertEquals(21, shown.size());
        assertNotNull(shown.get(0).findViewById(R.id.recommend_list));
        assertEquals("post 22", text(shown.get(1)));
        Screens.scrollToEnd(follow);
        shown = rows(follow);
        // Loading more adds post 2, post 1 and pinned. "other" is by an unfollowed user, so it
        // never appears here.
        assertEquals(24, shown.size());
        assertEquals(1, count(shown, R.id.recommend_list));
        assertEquals("pinned", text(shown.get(23)));

        // the Strategy tab's dot shows the user's unread strategy notice
        View dot = ((ViewGroup) circle.getView().findViewById(R.id.tab_layout))
                .getChildAt(CircleTabAdapter.CircleTab.STRATEGY.index).findViewById(R.id.indicator);
        // The dot shows only after the server answers, so the test polls.
        Backend.until(() -> dot.getVisibility() == View.VISIBLE);
    }
}
