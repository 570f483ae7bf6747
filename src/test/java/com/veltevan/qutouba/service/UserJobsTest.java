package com.veltevan.qutouba.service;

import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Rule
    public final Backend backend = new Backend();
    private FeedViewModel feeds;
    private AuthViewModel auth;
    private UserSession other;

    @Before
    public void setUp() {
        feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        auth = new AuthViewModel(RuntimeEnvironment.getApplication());
        // The second login is the acting user in each test; other only supplies the target id.
        other = backend.login("13800000021");
        backend.login("13800000022");
    }

    @Test
    public void followAndUndo() {
        assertTrue(ok(feeds.followUser(other.userId)));
        assertEquals(other.userId, ok(auth.loadFollowees(null, 20)).get(0).getUserId());
        assertTrue(ok(auth.loadUserInfo(other.userId)).isFollowed());

        assertTrue(ok(feeds.unfollowUser(other.userId)));
        // The list must be empty after the undo, so the acting user may follow no one else.
        assertTrue(ok(auth.loadFollowees(null, 20)).isEmpty());
    }

    @Test
    public void blockAndUndo() {
        assertTrue(ok(feeds.addToBlacklist(other.userId)));
        assertEquals(other.userId, ok(auth.loadBlacklist(null, 20)).get(0).getUserId());

        assertTrue(ok(feeds.unforbidUser(other.userId)));
        assertTrue(ok(auth.loadBlacklist(null, 20)).isEmpty());
    }

    @Test
    public void notificationsAndMarkRead() {
        Criteria criteria = new Criteria();
        criteria.setContent("mine");
        // Created while 13800000022 is logged in, so that account is the author.
        Feed feed = ok(feeds.createFeed(criteria));
        // Comment as the other account so that the author gets a notice.
        UserSession me = backend.login("13800000021");
        ok(feeds.createComment(feed.getId(), "nice", null));
        // Back to the author before reading, as the notices and the count belong to it.
        UserSession author = backend.login("13800000022");
        NotifyViewModel notify = new NotifyViewModel(RuntimeEnvironment.getApplication());

        List<FeedNotice> notices = ok(notify.getFeedNotifications(null, 20));
        assertEquals(feed.getId(), notices.get(0).getFeedId());
        assertEquals(me.userId, notices.get(0).getUser().getUserId());
        // A count above zero here is what makes the zero after clearing meaningful.
        assertTrue(ok(auth.loadUserInfo(author.userId)).getNotificationCount() > 0);
        assertTrue(!ok(notify.getSysNotifications(null, 20)).isEmpty());

        assertTrue(ok(notify.clearNotifications("notification_time")));
        assertEquals(0, ok(auth.loadUserInfo(author.userId)).getNotificationCount());
    }
}
