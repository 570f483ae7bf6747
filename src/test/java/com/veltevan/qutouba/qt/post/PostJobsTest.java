package com.veltevan.qutouba.qt.post;

import static com.veltevan.qutouba.qt.circle.Screens.choose;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.tab;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.qt.circle.Screens.tapText;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevan.qutouba.common.storage.StoragePaths;
import com.veltevan.qutouba.common.ui.title.CompatToolbar;
import com.veltevan.qutouba.media.imagepicker.ui.ImageGridActivity;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ArticleActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.PostFeedActivity;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.qt.activity.RecommendActivity;
import com.veltevan.qutouba.qt.circle.Screens;
import com.veltevan.qutouba.qt.fragment.circle.FollowFragment;
import com.veltevan.qutouba.qt.fragment.circle.LatestFragment;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.service.ad.AppConfig;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 12's jobs against the backend stand-in: post a feed, a user's profile, recommended users,
 * articles by category.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /**
     * The rule runs around setUp, so the view models built there attach to the ServiceManager the
     * rule has just reset for this test.
     */
    @Rule
    public final Backend backend = new Backend();
    private FeedViewModel feeds;
    private AuthViewModel auth;

    @Before
    public void setUp() {
        feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        auth = new AuthViewModel(RuntimeEnvironment.getApplication());
    }

    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays out the whole window at a fixed 480x800 so the emoji pages and the scroll content have
     * real children and heights before they are tapped or scrolled.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        settle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Consumes the next start the application recorded and fails unless it targets the given
     * class. If nothing was started, the intent is null and the call throws.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The main screen on its Circle tab, as a stored session opens it. */
    private static CircleFragment circle() {
        MainActivity main = open(MainActivity.class, new Intent());
        return tab(main, CircleFragment.class);
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    /** What the picker hands back: pictures on disk. */
    private static Intent picked(int count) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items.add(new ImageItem(file.getPath()));
        }
        return new Intent().putExtra("extra_result_items", items);
    }

    /**
     * Posts through the view model rather than the screen and fails the test unless the answer
     * succeeds. The category is passed as given, so "1,2" files one post under two ids.
     */
    private Feed post(String content, String cat) {
        Criteria criteria = new Criteria();
        criteria.setContent(content);
        criteria.setCat(cat);
        return ok(feeds.createFeed(criteria));
    }

    @Test
    public void postFeedWithEmojiPicturesLabelsRewardAndPush() throws Exception {
        UserSession me = backend.login("13800000301");
        backend.server.setTag(me.userId, "分析师");
        // Signing in again after the tag is set means the saved session is taken after the change
        // on the server.
        backend.login("13800000301");
        // Captured before posting, so the later check shows this list picks up the new post
        // without being reopened.
        View latest = tab(circle(), LatestFragment.class).getView();

        PostFeedActivity post = open(PostFeedActivity.class, new Intent());
        assertEquals(View.VISIBLE, view(post, R.id.score_layout).getVisibility());
        EditText input = view(post, R.id.input_box);
        input.setText("gold up ");
        // Moves the cursor to the end so the emoji is appended after "gold up ", as the assertion
        // expects.
        input.setSelection(input.length());
        tap(view(post, R.id.widget_reply_panel_icon));
        // Advances the main looper clock so delayed work from the panel toggle runs before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        layout(post);
        ViewPager emojis = view(post, R.id.widget_emoji_keyboard_content);
        // The second cell on the first emoji page inserts the character checked on the next line.
        tap(((ViewGroup) emojis.getChildAt(0)).getChildAt(1));
        assertEquals("gold up \uD83D\uDE01", input.getText().toString());
        tap(view(post, R.id.widget_reply_panel_icon));
        // The input consumes the back key instead of passing it on, and the reply bar stays shown.
        assertTrue(input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, view(post, R.id.widget_layout_reply).getVisibility());

        tap(view(post, R.id.first_pic));
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked(3));
        assertEquals(View.VISIBLE, view(post, R.id.third_delete_icon).getVisibility());
        // Removing the second of three pictures leaves two, so the third slot's delete icon hides.
        // Only these two are uploaded.
        tap(view(post, R.id.second_delete_icon));
        assertEquals(View.GONE, view(post, R.id.third_delete_icon).getVisibility());

        tap(view(post, R.id.gold_label));
        tap(view(post, R.id.forex_label));
        ((EditText) view(post, R.id.score_count)).setText("5");
        ((android.widget.CompoundButton) view(post, R.id.check_push)).setChecked(true);
        tap(((CompatToolbar) view(post, R.id.tool_bar)).getRightTextView());

        assertTrue(post.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        Feed feed = ok(feeds.loadUserFeeds(me.userId, null, 20)).get(0);
        assertEquals("gold up \uD83D\uDE01", feed.getContent());
        // Labels are joined with commas in the order they were tapped.
        assertEquals("黄金,外汇", feed.getTags());
        assertEquals(2, feed.getPics().size());
        assertEquals(5, feed.getRewardScore());
        assertTrue(backend.server.notified(feed.getId()));
        // The answer is a pair whose second part is the list. The new post heads category 4.
        assertEquals(feed.getId(), ok(feeds.loadCategoryFeeds(4, null, 20)).second.get(0).getId());
        // List rows show each tag with a leading "#" ahead of the text.
        assertEquals("#黄金 #外汇 gold up \uD83D\uDE01", ((TextView) list(latest).getChildAt(0)
                .findViewById(R.id.feed_content).findViewById(R.id.content)).getText().toString());
    }

    /**
     * Native graphics give real pixel data, so the width read back reflects the actual
     * downsampling.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePictureIsDecodedSmallerBeforeUpload() throws Exception {
        // Storage mounted: compressed pictures are kept in the thumbnail folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.init(RuntimeEnvironment.getApplication(), "");
        UserSession me = backend.login("13800000312");
        PostFeedActivity post = open(PostFeedActivity.class, new Intent());
        tap(view(post, R.id.first_pic));
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(file.getPath()));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
        tap(((CompatToolbar) view(post, R.id.tool_bar)).getRightTextView());

        assertTrue(post.isFinishing());
        String pic = ok(feeds.loadUserFeeds(me.userId, null, 20)).get(0).getPics().get(0);
        // The stored picture is read back over HTTP from the URL the server returned.
        try (InputStream in = new URL(pic).openStream()) {
            // 1600x1600 against the 720x720 maximum: decoded at half size
            assertEquals(800, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void publishRulesAndDiscardAsksOnlyWhenSomethingWasWritten() {
        backend.login("13800000302");
        PostFeedActivity post = open(PostFeedActivity.class, new Intent());
        ((EditText) view(post, R.id.input_box)).setText("draft");
        // With text written, back opens a confirmation instead of closing. Only confirming
        // finishes, and it finishes with RESULT_CANCELED.
        post.onBackPressed();
        settle();
        assertFalse(post.isFinishing());
        choose(post.getString(R.string.sure));
        assertTrue(post.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(post).getResultCode());

        PostFeedActivity empty = open(PostFeedActivity.class, new Intent());
        tap(((CompatToolbar) view(empty, R.id.tool_bar)).getRightTextView());
        assertEquals(empty.getString(R.string.publish_content_cannot_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) view(empty, R.id.input_box)).setText("too dear");
        ((EditText) view(empty, R.id.score_count)).setText("101");
        // A reward of 101 is refused even when content is present, and the screen stays open.
        tap(((CompatToolbar) view(empty, R.id.tool_bar)).getRightTextView());
        assertEquals(empty.getString(R.string.please_input_legal_reward_number), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        ((EditText) view(empty, R.id.input_box)).setText("");
        // The reward field still holds "101", yet back closes at once. Only the text counts as
        // something written.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void profileListsPostsFollowsAndUnfollows() {
        UserSession author = backend.login("13800000303");
        post("first", "1");
        post("second", "1");
        UserSession viewer = backend.login("13800000304");

        ProfileActivity profile = open(ProfileActivity.class,
                new Intent().putExtra("data", author.userId));
        assertEquals(author.nickname, text(profile.getWindow().getDecorView(), R.id.user_name));
        RecyclerView posts = list(view(profile, R.id.fragment_container));
        assertEquals(2, posts.getChildCount());

        tap(view(profile, R.id.follow_icon));
        assertEquals(profile.getString(R.string.already_follow), text(profile.getWindow().getDecorView(), R.id.follow_icon));
        assertEquals(author.userId, ok(auth.loadFollowees(null, 20)).get(0).getUserId());
        tap(view(profile, R.id.follow_icon));
        // Unfollowing needs a confirmation, while following happens on a single tap.
        choose(profile.getString(R.string.unfollow));
        assertTrue(ok(auth.loadFollowees(null, 20)).isEmpty());
        // Viewing another user's profile leaves the signed-in user unchanged.
        assertEquals(viewer.userId, feeds.getUserId());
    }

    @Test
    public void profileOfMissingUserToastsAndCloses() {
        backend.login("13800000305");
        // Without a "data" extra there is no user to fetch, so the screen toasts and finishes.
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        assertEquals(profile.getString(R.string.user_info_fetch_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void ownAvatarChangedFromTheAlbum() throws Exception {
        UserSession me = backend.login("13800000306");
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("data", me.userId));
        // The follow button is hidden on one's own profile.
        assertEquals(View.GONE, view(profile, R.id.follow_icon).getVisibility());
        tap(view(profile, R.id.head_icon));
        choose(profile.getString(R.string.select_from_album));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked(1));
        settle();
        String avatar = ok(auth.loadUserInfo(me.userId)).getAvatar();
        assertNotNull(avatar);
        // The shared profile LiveData carries the new avatar, not only the server.
        assertEquals(avatar, feeds.getAuthRepository().getProfile().getValue().getAvatar());
    }

    @Test
    public void recommendedUsersFromTheFollowTabCard() {
        UserSession poster = backend.login("13800000307");
        post("hello", "1");
        // This user never posts. It becomes the next recommendation once the poster is followed.
        UserSession quiet = backend.login("13800000311");
        backend.login("13800000308");
        CircleFragment circle = circle();
        tapText(circle.getView().findViewById(R.id.tab_layout), "关注");
        // The first row of the follow tab is the card that links to all recommended users.
        View card = list(tab(circle, FollowFragment.class).getView()).getChildAt(0);
        tap(card.findViewById(R.id.show_all));

        RecommendActivity recommend = next(RecommendActivity.class);
        View row = list(recommend.getWindow().getDecorView()).getChildAt(0);
        assertEquals(poster.nickname, text(row, R.id.user_name));
        tap(row.findViewById(R.id.follow_icon));
        assertEquals(poster.userId, ok(auth.loadFollowees(null, 20)).get(0).getUserId());
        // the next user bound to that row, after a refresh, can be followed
        Screens.pullToRefresh(view(recommend, R.id.refresh_layout));
        row = list(recommend.getWindow().getDecorView()).getChildAt(0);
        assertEquals(quiet.nickname, text(row, R.id.user_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.follow_icon).getVisibility());
    }

    @Test
    public void articlesByCategoryFollowAndUnfollow() {
        backend.login("13800000309");
        post("oil", "2");
        post("gold", "1");
        post("gold and oil", "1,2");

        // Started by category name from a plain activity. next() then opens the intent it sent.
        ArticleActivity.start(Robolectric.setupActivity(Activity.class), "黄金");
        ArticleActivity article = next(ArticleActivity.class);
        View root = article.getWindow().getDecorView();
        assertEquals("#黄金", text(root, R.id.user_name));
        // "gold and oil" was filed under "1,2", so two of the three posts count under category 1.
        assertEquals("共2篇文章", text(root, R.id.label));
        assertEquals(2, list(view(article, R.id.fragment_container)).getChildCount());

        tap(view(article, R.id.follow_icon));
        List<AppConfig> followed = ok(feeds.loadFollowedCategories(20));
        assertEquals(1, followed.get(0).id);
        assertEquals(article.getString(R.string.already_follow), text(root, R.id.follow_icon));
        tap(view(article, R.id.follow_icon));
        assertTrue(ok(feeds.loadFollowedCategories(20)).isEmpty());
        assertEquals(article.getString(R.string.follow), text(root, R.id.follow_icon));
    }

    @Test
    public void articlesBeyondTheFirstPageComeWithLoadMore() {
        backend.login("13800000310");
        // 21 posts is one more than the page size of 20. The first load holds 20, and scrolling to
        // the bottom fetches the 21st.
        for (int i = 0; i < 21; i++) {
            post("gold " + i, "1");
        }
        ArticleActivity article = open(ArticleActivity.class, new Intent().putExtra("data", 1));
        RecyclerView articles = list(view(article, R.id.fragment_container));
        assertEquals(20, articles.getAdapter().getItemCount());
        layout(article);
        // The refresh layout's first child is the ScrollView that triggers loading more.
        ScrollView scroll = (ScrollView) ((ViewGroup) view(article, R.id.refresh_layout)).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle();
        assertEquals(21, articles.getAdapter().getItemCount());
    }
}
