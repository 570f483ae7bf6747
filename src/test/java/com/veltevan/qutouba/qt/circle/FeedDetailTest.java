package com.veltevan.qutouba.qt.circle;

import static com.veltevan.qutouba.qt.circle.Screens.choose;
import static com.veltevan.qutouba.qt.circle.Screens.next;
import static com.veltevan.qutouba.qt.circle.Screens.rows;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.qt.circle.Screens.tapText;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.veltevan.qutouba.common.keyboard.widget.YXReplyPanelLayout;
import com.veltevan.qutouba.common.ui.title.CompatToolbar;
import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ArticleActivity;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.ReportActivity;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;
import com.veltevan.qutouba.qt.fragment.main.InformationFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFragment;
import com.veltevan.qutouba.qt.pager.DetailTabAdapter;
import com.veltevan.qutouba.qt.pager.MainTabAdapter.MainTab;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Covers the feed detail screen and the actions on a feed's card, seen by a user who is not the
 * feed's author.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @Rule
    public final Backend backend = new Backend();
    private FeedViewModel feeds;
    private UserSession author;
    private Feed feed;
    private CircleFragment circle;

    @Before
    public void setUp() throws Exception {
        feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        author = backend.login("13800000201");
        // A 4x4 PNG is written to the cache dir and posted twice as the feed's two pictures.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Criteria criteria = new Criteria();
        criteria.setContent("gold is up");
        criteria.setPictures(new String[]{picture.getPath(), picture.getPath()});
        // The tags are comma separated. The detail shows them as "#黄金 #外汇 " before the content.
        criteria.setTags("黄金,外汇");
        feed = ok(feeds.createFeed(criteria));
        // The author's own comment, so the comments tab starts at 1.
        ok(feeds.createComment(feed.getId(), "first!", null));
        // Switching users makes the viewer someone other than the author, so follow, block and
        // report apply to another user.
        backend.login("13800000202");
        circle = CircleTabTest.open();
    }

    /** The card of the posted feed in the Latest tab. */
    private View card() {
        return rows(CircleTabTest.currentList(circle)).get(0);
    }

    private FeedDetailActivity openDetail() {
        tap(card());
        return next(FeedDetailActivity.class);
    }

    /**
     * Tab 0 lists comments and tab 1 lists rewards. Settling after the switch lets the chosen tab
     * bind its list.
     */
    private static List<View> tabRows(FeedDetailActivity detail, int tab) {
        ViewPager pager = detail.findViewById(R.id.data_pager);
        pager.setCurrentItem(tab);
        settle();
        DetailTabAdapter tabs = (DetailTabAdapter) pager.getAdapter();
        return rows(tabs.getFragment(tab).getView().<RecyclerView>findViewById(R.id.recycler_view));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the text where it shows these characters. */
    private static void tapSpan(TextView view, String text) {
        int offset = view.getText().toString().indexOf(text) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates plus the total padding give view coordinates. A DOWN and an UP at the
        // same time and place make a tap.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void readFeedWithPicturesTagsCommentsAndRewards() {
        FeedDetailActivity detail = openDetail();

        assertEquals("#黄金 #外汇 gold is up", text(detail.getWindow().getDecorView(), R.id.feed_content));
        LinearLayout pictures = detail.findViewById(R.id.feed_pic);
        assertEquals(3, pictures.getChildCount());
        tap(pictures.getChildAt(2));
        assertEquals(RemoteImagePreviewActivity.class.getName(), CircleTabTest.started().getComponent().getClassName());
        tapSpan((TextView) detail.findViewById(R.id.feed_content), "外汇");
        assertEquals(ArticleActivity.class.getName(), CircleTabTest.started().getComponent().getClassName());

        List<View> comments = tabRows(detail, 0);
        assertEquals(1, comments.size());
        assertEquals("first!", text(comments.get(0), R.id.detail));
        assertNotNull(Screens.findText(detail.findViewById(R.id.tab_layout), "评论 1"));
        assertTrue(tabRows(detail, 1).isEmpty());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        tap(card().findViewById(R.id.comment_icon));
        // Peeking leaves the intent queued for next(). The copy is kept to rebuild the screen
        // turned sideways.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        FeedDetailActivity detail = next(FeedDetailActivity.class);
        // Gives the reply panel time to open, since the screen was opened from the comment icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditText editor = detail.findViewById(R.id.widget_reply_panel_editor);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.widget_layout_reply).getVisibility());

        editor.setText("nice");
        tap(detail.findViewById(R.id.widget_reply_send));
        List<View> comments = tabRows(detail, 0);
        assertEquals("nice", text(comments.get(0), R.id.detail));

        // Newest comments come first, so row 1 is the author's "first!", and replying to it names
        // the author.
        tap(comments.get(1));
        assertEquals("回复 " + author.nickname, editor.getHint().toString());
        editor.setText("thanks");
        tap(detail.findViewById(R.id.widget_reply_send));
        comments = tabRows(detail, 0);
        assertEquals("回复 " + author.nickname + " thanks", text(comments.get(0), R.id.detail));
        // The server holds 3 comments: first!, nice, and the reply.
        assertEquals(3, ok(feeds.loadComments(feed.getId(), null, 20)).size());

        // Row 0 is the viewer's own reply, so its long-press menu offers deletion.
        comments.get(0).performLongClick();
        choose("删除评论");
        assertEquals(2, tabRows(detail, 0).size());
        List<Comment2> left = ok(feeds.loadComments(feed.getId(), null, 20));
        assertEquals("nice", left.get(0).getContent());
        assertNotNull(Screens.findText(detail.findViewById(R.id.tab_layout), "评论 2"));

        // Turned sideways, the screen is built again; its emoji panel takes two fifths of the new
        // height.
        RuntimeEnvironment.setQualifiers("+land");
        FeedDetailActivity turned = Robolectric.buildActivity(FeedDetailActivity.class, opened).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(turned.findViewById(R.id.widget_reply_panel_icon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View emojis = ((YXReplyPanelLayout) turned.findViewById(R.id.widget_layout_reply)).getBottomLayout();
        assertEquals(View.VISIBLE, emojis.getVisibility());
        // Integer division comes first: a height of 1080 gives 1080 / 5 * 2 = 432.
        assertEquals(turned.getResources().getDisplayMetrics().heightPixels / 5 * 2, emojis.getHeight());
    }

    @Test
    public void likeAndUndoFromDetailAndCard() {
        FeedDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.like_btn));
        assertEquals("点赞 1", text(detail.getWindow().getDecorView(), R.id.like_count));
        // The card's like count changes along with the detail's.
        assertEquals("1人赞过", text(card(), R.id.like_count));

        tap(card().findViewById(R.id.like_icon));
        assertEquals(View.GONE, card().findViewById(R.id.like_count).getVisibility());
        assertTrue(ok(feeds.loadFeedDetail(feed.getId())).getLikeCount() == 0);

        // liked on the card, the detail opens marked liked and a tap takes the like back
        tap(card().findViewById(R.id.like_icon));
        detail = openDetail();
        assertTrue(detail.findViewById(R.id.like_btn).isSelected());
        tap(detail.findViewById(R.id.like_btn));
        assertFalse(detail.findViewById(R.id.like_btn).isSelected());
        assertEquals("点赞 0", text(detail.getWindow().getDecorView(), R.id.like_count));
    }

    @Test
    public void articleWithoutThumbOpenedFromAPageShowsItsTitleAndOpensItsLink() throws Exception {
        String link = ApiUrls.getBaseUrl() + "/web/notice/1";
        // an article, as the server's editors publish it: its content names a title and a link, no thumb
        FormBody form = new FormBody.Builder().add("type", "article").add("readable_reward_score", "0")
                .add("content", "{\"title\":\"黄金周评\",\"link\":\"" + link + "\"}").build();
        Request request = new Request.Builder().url(ApiUrls.getBaseUrl() + "/api/thread")
                .header("Authorization", author.token).post(form).build();
        int article;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The new thread's id is read from data.tid in the answer.
            article = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").get("tid").getAsInt();
        }

        // the news page asks the app to open the post
        MainActivity main = (MainActivity) circle.getActivity();
        Screens.show(main, MainTab.INFORMATION);
        WebView news = Screens.tab(Screens.tab(main, InformationFragment.class), NewsFragment.class).webView;
        // The page's bridge is registered under "QT". postMessage is found by reflection and made
        // accessible, so the call goes through whatever its class's access.
        Object bridge = shadowOf(news).getJavascriptInterface("QT");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // Sends the message a page sends to ask for a post's detail by id.
        postMessage.invoke(bridge, "{\"action\":\"postDetails\",\"data\":{\"id\":" + article + "}}");
        settle();
        FeedDetailActivity detail = next(FeedDetailActivity.class);

        assertEquals("黄金周评", text(detail.getWindow().getDecorView(), R.id.content));
        tap(detail.findViewById(R.id.article_layout));
        Intent opened = CircleTabTest.started();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("url"));
    }

    @Test
    public void collectFollowAndBlockAndUndo() {
        FeedDetailActivity detail = openDetail();
        View more = detail.findViewById(R.id.more_icon);
        tap(more);
        choose("收藏");
        assertEquals(1, ok(feeds.loadCollections(null, 20)).size());
        tap(card().findViewById(R.id.more_icon));
        choose("取消收藏");
        assertTrue(ok(feeds.loadCollections(null, 20)).isEmpty());

        // Following hides the follow icon on both the detail and the card.
        tap(detail.findViewById(R.id.follow_icon));
        assertEquals(View.GONE, detail.findViewById(R.id.follow_icon).getVisibility());
        assertEquals(View.GONE, card().findViewById(R.id.follow_icon).getVisibility());
        tap(more);
        choose("取消关注");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.follow_icon).getVisibility());
        assertTrue(!ok(feeds.loadFeedDetail(feed.getId())).getUser().isFollowed());

        tap(more);
        // After blocking on the detail and unblocking on the card, the detail's menu again offers
        // "屏蔽作者".
        choose("屏蔽作者");
        tap(card().findViewById(R.id.more_icon));
        choose("取消屏蔽");
        tap(more);
        assertNotNull(Screens.findText(Screens.dialog().getWindow().getDecorView(), "屏蔽作者"));
    }

    @Test
    public void cardOfThreadWithoutAuthorOffersNoFollow() {
        assertEquals(View.VISIBLE, card().findViewById(R.id.follow_icon).getVisibility());
        // the thread as a notice or an ad names it, by its id alone, reaches the shown card
        Feed bare = new Feed();
        bare.setId(feed.getId());
        feeds.getFeedRepository().setPrimaryItem(bare);
        settle();
        assertEquals(View.GONE, card().findViewById(R.id.follow_icon).getVisibility());
        tap(card().findViewById(R.id.head_icon));
        assertNull(CircleTabTest.started());
    }

    @Test
    public void reportFeed() {
        FeedDetailActivity detail = openDetail();
        tap(detail.findViewById(R.id.more_icon));
        choose("举报");
        ReportActivity report = next(ReportActivity.class);
        tapText(report.getWindow().getDecorView(), "其他");
        tap(((CompatToolbar) report.findViewById(R.id.tool_bar)).getRightTextView());
        // With the reason "其他" and an empty box, submitting keeps the screen open. Once text is
        // entered, it finishes.
        assertTrue(!report.isFinishing());
        ((EditText) report.findViewById(R.id.input_box)).setText("spam links");
        tap(((CompatToolbar) report.findViewById(R.id.tool_bar)).getRightTextView());
        assertTrue(report.isFinishing());
    }

    @Test
    public void rewardThenTooLittleScoreAsksToBuyPoints() {
        tap(card().findViewById(R.id.reward_icon));
        ((EditText) Screens.dialog().findViewById(R.id.edit_box)).setText("10");
        tap(Screens.dialog().findViewById(R.id.ok));
        assertEquals("1人打赏", text(card(), R.id.reward_count));

        FeedDetailActivity detail = openDetail();
        assertNotNull(Screens.findText(detail.findViewById(R.id.tab_layout), "打赏 0"));
        tap(detail.findViewById(R.id.reward_btn));
        ((EditText) Screens.dialog().findViewById(R.id.edit_box)).setText("99999999999");
        tap(Screens.dialog().findViewById(R.id.ok));
        assertEquals(detail.getString(R.string.please_input_legal_number), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.dialog().isShowing());
        ((EditText) Screens.dialog().findViewById(R.id.edit_box)).setText("60");
        tap(Screens.dialog().findViewById(R.id.ok));

        List<View> rewards = tabRows(detail, 1);
        // Two rows, the 60 reward first and shown as "刚刚", then the 10 reward given on the card.
        assertEquals(2, rewards.size());
        assertEquals("刚刚", text(rewards.get(0), R.id.time_tv));
        assertEquals("打赏了60积分", text(rewards.get(0), R.id.detail));
        assertNotNull(Screens.findText(detail.findViewById(R.id.tab_layout), "打赏 60"));

        tap(detail.findViewById(R.id.reward_btn));
        ((EditText) Screens.dialog().findViewById(R.id.edit_box)).setText("60");
        tap(Screens.dialog().findViewById(R.id.ok));
        // The second tap hits the dialog that follows the first. It starts BuyPointActivity, and
        // no third reward row is added.
        tap(Screens.dialog().findViewById(R.id.ok));
        assertEquals(BuyPointActivity.class.getName(), CircleTabTest.started().getComponent().getClassName());
        assertEquals(2, tabRows(detail, 1).size());
    }
}
