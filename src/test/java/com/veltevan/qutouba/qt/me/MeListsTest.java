package com.veltevan.qutouba.qt.me;

import static com.veltevan.qutouba.qt.circle.Screens.choose;
import static com.veltevan.qutouba.qt.circle.Screens.poll;
import static com.veltevan.qutouba.qt.circle.Screens.rows;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.show;
import static com.veltevan.qutouba.qt.circle.Screens.tab;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.qt.circle.Screens.tapText;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FansActivity;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.activity.FollowActivity;
import com.veltevan.qutouba.qt.activity.ForbiddenActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.NoteFavoriteActivity;
import com.veltevan.qutouba.qt.activity.NotificationActivity;
import com.veltevan.qutouba.qt.fragment.circle.LatestFragment;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;
import com.veltevan.qutouba.qt.pager.FollowingTabAdapter;
import com.veltevan.qutouba.qt.pager.MainTabAdapter.MainTab;
import com.veltevan.qutouba.qt.pager.NotificationTabAdapter;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeListsTest {

    @Rule
    public final Backend backend = new Backend();

    private FeedViewModel feeds;
    private AuthViewModel auth;

    @Before
    public void models() {
        feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        auth = new AuthViewModel(RuntimeEnvironment.getApplication());
    }

    /** Signs in as a user with this nickname and returns its id. */
    private int user(String phone, String nickname) {
        // Signing in switches the current user, so updateNick renames the account just signed in.
        int uid = backend.login(phone).userId;
        ok(auth.getAuthRepository().updateNick(nickname));
        return uid;
    }

    private Feed post(String content) {
        Criteria criteria = new Criteria();
        criteria.setContent(content);
        return ok(feeds.createFeed(criteria));
    }

    /** Posts a thread as the signed-in user, has another user comment on it, and signs back in. */
    private Feed commentedThread(String phone) {
        // The caller must already be signed in as phone. The thread is posted as that user, bob
        // comments on it, and phone is signed in again so the notification is read by the owner.
        Feed feed = post("mine");
        user("13800001399", "bob");
        ok(feeds.createComment(feed.getId(), "nice", null));
        backend.login(phone);
        return feed;
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    private static String followText(View row) {
        return ((TextView) row.findViewById(R.id.follow_icon)).getText().toString();
    }

    @Test
    public void unfollowInFollowsReachesFansList() {
        // The setup ends with me and bob following each other: bob follows me, then me follows
        // bob.
        int me = user("13800001301", "me");
        int bob = user("13800001302", "bob");
        ok(feeds.followUser(me));
        backend.login("13800001301");
        ok(feeds.followUser(bob));

        // The fans screen is opened first and left open. Its row must change after the unfollow on
        // the other screen without being reopened.
        FansActivity fans = open(FansActivity.class);
        View fanRow = rows(fans.findViewById(R.id.recycler_view)).get(0);
        assertEquals("已关注", followText(fanRow));

        FollowActivity follows = open(FollowActivity.class);
        List<View> shown = rows(follows.findViewById(R.id.recycler_view));
        assertEquals(1, shown.size());
        tap(shown.get(0).findViewById(R.id.follow_icon));
        // Unfollowing asks for confirmation. Until "取消关注" is chosen, nothing changes.
        choose("取消关注");

        assertEquals(0, ok(auth.loadFollowees(null, 20)).size());
        assertEquals("关注", followText(rows(fans.findViewById(R.id.recycler_view)).get(0)));
    }

    @Test
    public void followFanBack() {
        // Only bob follows me, so his fan row starts out offering to follow.
        int me = user("13800001311", "me");
        user("13800001312", "bob");
        ok(feeds.followUser(me));
        backend.login("13800001311");

        FansActivity fans = open(FansActivity.class);
        View row = rows(fans.findViewById(R.id.recycler_view)).get(0);
        assertEquals("bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("关注", followText(row));
        // Following back happens on a single tap, with no dialog.
        tap(row.findViewById(R.id.follow_icon));

        assertEquals("bob", ok(auth.loadFollowees(null, 20)).get(0).getNickname());
        assertEquals("已关注", followText(rows(fans.findViewById(R.id.recycler_view)).get(0)));
    }

    @Test
    public void unblockUser() {
        // Bob is created first so that me is the one signed in when the block is added.
        int bob = user("13800001322", "bob");
        user("13800001321", "me");
        ok(feeds.addToBlacklist(bob));

        ForbiddenActivity blocked = open(ForbiddenActivity.class);
        RecyclerView list = blocked.findViewById(R.id.recycler_view);
        assertEquals(1, rows(list).size());
        tap(rows(list).get(0).findViewById(R.id.cancel_btn));
        choose("确定");

        // The row leaves the open list and the empty view appears without a reload.
        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ok(auth.loadBlacklist(null, 20)).size());
    }

    @Test
    public void uncollectFavorite() {
        user("13800001331", "me");
        Feed feed = post("kept");
        ok(feeds.collectFeed(feed.getId()));

        NoteFavoriteActivity favorites = open(NoteFavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        assertEquals(1, rows(list).size());
        // the same thread liked in another list: a plain Feed, not a collection row
        feed.setCollected(true);
        feed.setLiked(true);
        feeds.getFeedRepository().setPrimaryItem(feed);
        settle();
        assertEquals(1, rows(list).size());
        tap(rows(list).get(0).findViewById(R.id.more_icon));
        choose("取消收藏");

        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
        assertTrue(ok(feeds.loadCollections(null, 20)).isEmpty());
    }

    @Test
    public void unfollowCategoryStaysUnfollowed() {
        user("13800001341", "me");
        ok(feeds.followCategory(1));

        FollowActivity follows = open(FollowActivity.class);
        ViewPager pager = follows.findViewById(R.id.home_view_pager);
        // "文章" selects page 1, which is why the list is taken from fragment 1.
        tapText(follows.findViewById(R.id.tab_layout), "文章");
        RecyclerView list = ((FollowingTabAdapter) pager.getAdapter()).getFragment(1).getView().findViewById(R.id.recycler_view);
        tap(rows(list).get(0).findViewById(R.id.follow_icon));
        choose("取消关注");

        // The unfollowed category keeps its row, now offering to follow again.
        assertEquals("关注", followText(rows(list).get(0)));
        assertTrue(ok(feeds.loadFollowedCategories(20)).isEmpty());
        // Following again is a single tap with no confirmation.
        tap(rows(list).get(0).findViewById(R.id.follow_icon));
        assertEquals("已关注", followText(rows(list).get(0)));
    }

    @Test
    public void notificationOpensFeedAndClears() {
        int me = user("13800001351", "me");
        Feed feed = commentedThread("13800001351");
        MainActivity main = open(MainActivity.class);
        // The Latest tab's banner shows because of bob's comment.
        View banner = tab(tab(main, CircleFragment.class), LatestFragment.class).getView().findViewById(R.id.new_message);
        assertEquals(View.VISIBLE, banner.getVisibility());

        NotificationActivity notifications = open(NotificationActivity.class);
        ViewPager pager = notifications.findViewById(R.id.home_view_pager);
        View page = ((NotificationTabAdapter) pager.getAdapter()).getFragment(0).getView();
        List<View> shown = rows(page.findViewById(R.id.recycler_view));
        assertEquals(1, shown.size());
        tap(shown.get(0));
        // The intent is read here without building the detail screen. Only its target and the
        // thread under "data" are checked.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(feed.getId(), ((Feed) detail.getSerializableExtra("data")).getId());

        tapText(notifications.findViewById(R.id.tool_bar), "清空");
        // Cancelling the prompt must leave the row in place.
        choose("取消");
        assertEquals(1, rows(page.findViewById(R.id.recycler_view)).size());
        tapText(notifications.findViewById(R.id.tool_bar), "清空");
        choose("清空全部消息");
        assertEquals(0, rows(page.findViewById(R.id.recycler_view)).size());
        assertEquals(0, ok(auth.loadUserInfo(me)).getNotificationCount());
        // The banner only changes on the next profile poll, so the cleared count reaches it only
        // after one.
        poll();
        assertEquals(View.GONE, banner.getVisibility());

        tapText(notifications.findViewById(R.id.tab_layout), "系统");
        View system = ((NotificationTabAdapter) pager.getAdapter()).getFragment(1).getView();
        // Clearing the comment page must leave the system page's notices alone.
        assertTrue(rows(system.findViewById(R.id.recycler_view)).size() > 0);
    }

    @Test
    public void latestBannerOpensNotifications() {
        user("13800001371", "me");
        commentedThread("13800001371");

        MainActivity main = open(MainActivity.class);
        show(main, MainTab.CIRCLE);
        TextView banner = tab(tab(main, CircleFragment.class), LatestFragment.class).getView().findViewById(R.id.new_message);
        // One comment gives a count of 1 in the banner.
        assertEquals("您有1条新消息", banner.getText().toString());
        tap(banner);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // The tap hides the banner at once, without waiting for a poll.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
