package com.veltevan.qutouba.service;

import static com.veltevan.qutouba.service.Backend.await;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Rule
    public final Backend backend = new Backend();
    private FeedViewModel feeds;

    @Before
    public void setUp() {
        feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
    }

    private Feed post(String content, int rewardScore) {
        Criteria criteria = new Criteria();
        criteria.setContent(content);
        criteria.setReadableRewardScore(rewardScore);
        return ok(feeds.createFeed(criteria));
    }

    @Test
    public void postThreadWithPictureAndLabels() throws Exception {
        backend.login("13800000011");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Criteria criteria = new Criteria();
        criteria.setContent("gold is up");
        criteria.setPictures(new String[]{picture.getPath()});
        // Tags are names and categories are ids, both comma-separated. The tags come back
        // unchanged.
        criteria.setTags("Gold,Forex");
        criteria.setCat("1,4");

        Feed feed = ok(feeds.createFeed(criteria));
        feeds.notifyFeed(feed.getId());

        assertEquals("gold is up", feed.getContent());
        assertEquals("Gold,Forex", feed.getTags());
        assertEquals(1, feed.getPics().size());
    }

    @Test
    public void feedListsShowThePostedThread() {
        UserSession me = backend.login("13800000012");
        Feed feed = post("first", 0);
        // Pinning with a label makes this feed the head of the top list.
        backend.server.pin(feed.getId(), "置顶");

        assertEquals(feed.getId(), ok(feeds.loadFeedPage(0, null, 20)).get(0).getId());
        assertEquals(feed.getId(), ok(feeds.loadUserFeeds(me.userId, null, 20)).get(0).getId());
        assertEquals(feed.getId(), ok(feeds.loadTopFeeds()).get(0).getId());
        // Paging from this feed's id gives what comes after it, which is nothing since it is the
        // only feed.
        assertTrue(ok(feeds.loadFeedPage(0, feed.getId(), 20)).isEmpty());
    }

    @Test
    public void detailShowsTheThread() {
        backend.login("13800000018");
        Feed feed = post("detail", 0);

        Feed detail = ok(feeds.loadFeedDetail(feed.getId()));

        assertEquals("detail", detail.getContent());
        assertEquals(feed.getUser().getUserId(), detail.getUser().getUserId());
    }

    @Test
    public void commentReplyAndDelete() {
        backend.login("13800000013");
        Feed feed = post("talk", 0);

        Comment2 comment = ok(feeds.createComment(feed.getId(), "hello", null));
        // Replying with the comment's id makes that comment's author the reply user.
        Comment2 reply = ok(feeds.createComment(feed.getId(), "again", comment.getId()));
        assertEquals(comment.getUser().getUserId(), reply.getReplyUser().getUserId());
        // The reply is counted alongside its parent in one flat list.
        assertEquals(2, ok(feeds.loadComments(feed.getId(), null, 20)).size());

        // Deleting the parent comment keeps its reply, as the check below shows.
        assertTrue(ok(feeds.deleteComment(comment.getId())));

        List<Comment2> left = ok(feeds.loadComments(feed.getId(), null, 20));
        assertEquals(1, left.size());
        assertEquals("again", left.get(0).getContent());
    }

    @Test
    public void likeAndUndo() {
        backend.login("13800000014");
        Feed feed = post("like me", 0);

        assertTrue(ok(feeds.praiseFeed(feed.getId())));
        Feed liked = ok(feeds.loadFeedDetail(feed.getId()));
        assertTrue(liked.isLiked());
        assertEquals(1, liked.getLikeCount());

        assertTrue(ok(feeds.unpraiseFeed(feed.getId())));
        assertEquals(0, ok(feeds.loadFeedDetail(feed.getId())).getLikeCount());
    }

    @Test
    public void collectAndUndo() {
        backend.login("13800000015");
        Feed feed = post("keep", 0);

        assertTrue(ok(feeds.collectFeed(feed.getId())));
        assertTrue(ok(feeds.loadFeedDetail(feed.getId())).isCollected());
        assertEquals(feed.getId(), ok(feeds.loadCollections(null, 20)).get(0).getId());

        assertTrue(ok(feeds.uncollectFeed(feed.getId())));
        assertTrue(ok(feeds.loadCollections(null, 20)).isEmpty());
    }

    @Test
    public void rewardUnlocksAndTooLittleScoreAnswers400() {
        backend.login("13800000016");
        Feed feed = post("pay to read", 5);
        // A second user reads the post, which stays locked until rewarded.
        backend.login("13800000017");
        assertFalse(ok(feeds.loadFeedDetail(feed.getId())).isUnlocked());

        assertTrue(ok(feeds.rewardFeed(feed.getId(), 5)));

        assertTrue(ok(feeds.loadFeedDetail(feed.getId())).isUnlocked());
        Banner reward = ok(feeds.loadRewards(feed.getId(), null, 20)).get(0);
        assertEquals(5, reward.getScore());
        // Paying 5 leaves 95, so this new user started with 100.
        assertEquals(95, (int) ok(feeds.loadPointBalance()));

        // 1000 exceeds the balance of 95, and the server answers 400.
        Resource<Boolean> tooMuch = await(feeds.rewardFeed(feed.getId(), 1000));
        assertEquals(400, tooMuch.getCode());
    }
}
