/*
 * Shows one feed post in detail: the author row, plain text or an article card, pictures or a
 * locked cover, the like count, a two-tab pager and a reply panel. onCreate reads the Feed from
 * the intent and runs a fixed chain of setup steps, and bindFeed paints the header from the feed
 * field, running again when a remote reload replaces it. Most user actions call a FeedViewModel
 * method that returns LiveData of a Resource. On success they change the shared feed object and
 * push it back through updateFeedData or the repository's setPrimaryItem so other observers see
 * it. The view model's feed stream refreshes the tab titles and like count.
 */
package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.dialog.RewardDialog;
import com.veltevan.qutouba.common.util.TouchUtils;
import com.veltevan.qutouba.common.keyboard.widget.PanelHint;
import com.veltevan.qutouba.common.keyboard.widget.ReplyPanelController;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.widget.CenterDrawableTextView;
import com.veltevan.qutouba.common.widget.RatioImageView;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.content.ArticleLinkSpan;
import com.veltevan.qutouba.qt.pager.DetailTabAdapter;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.widget.FeedDetailIndicatorView;
import com.veltevan.qutouba.qt.widget.ReplyPanel;
import com.veltevan.qutouba.service.ad.Banner;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.json.JsonUtils;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the comment, like, reward and more buttons through the single onClick switch below;
 * every other listener in the screen is an anonymous class.
 */
public class FeedDetailActivity extends BaseActivityVM implements View.OnClickListener {
    // Feed详情页面

    // 初始传进来的数据
    private Feed feed;
    private SwitchViewPager dataPager;
    /**
     * Tab strip bound to dataPager in setupPager. refreshTabTitles appends the comment count to
     * tab 0 and the reward total to tab 1.
     */
    private FeedDetailIndicatorView tabLayout;
    private DetailTabAdapter pagerAdapter;
    protected ReplyPanel replyPanel;
    /**
     * Comment being replied to; null means the next published comment is top-level. It is set only
     * through setReplyTarget, and publishComment reads it when the request is sent.
     */
    private Comment2 replyTarget;

    private CenterDrawableTextView rewardBtn;

    private ImageView headIcon;
    private TextView followIcon;
    private ImageView moreIcon;
    private TextView userName;
    private TextView label;
    private TextView time;
    private TextView feedContent;
    // 图片内容
    private LinearLayout picLayout;
    /**
     * Static and built lazily by getWeightParams, so one LayoutParams object is shared by every
     * picture view across all instances of this screen.
     */
    private static LinearLayout.LayoutParams weightParams;
    // 点赞内容
    private TextView likeCount;
    private CenterDrawableTextView likeBtn;
    // 文章内容
    private View articleLayout;
    private ImageView thumb;
    private TextView content;
    /**
     * Static and built lazily by getDividerParams; every divider view reuses this single object.
     */
    private static ViewGroup.LayoutParams dividerParams;
    // 悬赏内容
    private FrameLayout contentCover;
    private TextView scoreTips;
    private TextView tags;
    private View lookTipsLayout;
    private CenterDrawableTextView commentBtn;
    /**
     * Values of the from_extras intent flag. FROM_REMOTE makes observeData refetch the feed by id,
     * FROM_COMMENT makes setupPager open the reply input shortly after creation, and FROM_DEFAULT
     * does neither.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_REMOTE = 1;
    public static final int FROM_COMMENT = 2;
    private int fromSource;

    // 单图内容
    public static final float FULL_WEIGHT = 1f;
    /**
     * Screen width divided by 230dp in pixels, computed once when the class loads. For example, a
     * 1080px wide screen at density 3 gives 1080 / 690 ≈ 1.57. Only the single-picture layout in
     * bindPics uses it.
     */
    public static final float singleImageRatio = DensityUtil.screenWidth * FULL_WEIGHT / DensityUtil.dp2px(230.0F);
    /**
     * Width of the thin spacer views that createDivider puts between pictures.
     */
    public static final int dividerWidth = DensityUtil.dp2px(1.0F);
    private FeedViewModel viewModel;

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, unlike the three-argument overload, so the context passed
     * here is expected to be an Activity. The source flag is left out and falls back to
     * FROM_DEFAULT.
     */
    public static void start(Context context, Feed item) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context, Feed), plus the source flag read in readIntentExtras. The shorter
     * overload leaves it at FROM_DEFAULT. The bridge starts it from the application context,
     * which needs a new task.
     */
    public static void start(Context context, Feed item, int fromSource) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("from_extras", fromSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The order matters. readIntentExtras must come first because observeData and setupPager
     * branch on fromSource and feed. Views must be found before anything binds to them. The
     * observers registered in observeData fire only once the activity is started, by which time
     * setupPager has created pagerAdapter and setupReplyPanel has created replyPanel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        readIntentExtras();
        bindViews();
        observeData();
        setupTitle();
        bindClicks();
        setupPager();
        bindFeed();
        setupReplyPanel();
    }

    private void readIntentExtras() {
        // feed can be null if the extra is missing. bindFeed checks for that, while the action
        // handlers below dereference feed directly.
        feed = (Feed) getIntent().getSerializableExtra("data");
        fromSource = getIntent().getIntExtra("from_extras", FROM_DEFAULT);
    }

    private void bindViews() {
        // Every network action and the feed and comment streams go through this view model.
        viewModel = getViewModel(FeedViewModel.class);
        dataPager = findViewById(R.id.data_pager);
        tabLayout = findViewById(R.id.tab_layout);
        headIcon = findViewById(R.id.head_icon);
        followIcon = findViewById(R.id.follow_icon);
        moreIcon = findViewById(R.id.more_icon);
        userName = findViewById(R.id.user_name);
        label = findViewById(R.id.label);
        time = findViewById(R.id.time);
        feedContent = findViewById(R.id.feed_content);
        picLayout = findViewById(R.id.feed_pic);
        likeCount = findViewById(R.id.like_count);
        likeBtn = findViewById(R.id.like_btn);
        commentBtn = findViewById(R.id.comment_btn);
        rewardBtn = findViewById(R.id.reward_btn);
        // 内容界面
        contentCover = findViewById(R.id.content_cover);
        lookTipsLayout = findViewById(R.id.look_tips_layout);
        articleLayout = findViewById(R.id.article_layout);
        content = findViewById(R.id.content);
        thumb = findViewById(R.id.thumb);
        scoreTips = findViewById(R.id.score_tips);
        tags = findViewById(R.id.tags);
        // Both views whose text carries ArticleLinkSpan tags share the TouchUtils touch listener
        // instance.
        tags.setOnTouchListener(TouchUtils.getInstance());
        feedContent.setOnTouchListener(TouchUtils.getInstance());

    }

    private void observeData() {
        viewModel = getViewModel(FeedViewModel.class);
        // Seeds the view model with the feed from the intent before the observers below attach, so
        // the feed observer starts with a value.
        viewModel.updateFeedData(feed);
        viewModel.getFeedData().observe(this, new Observer<Feed>() {
            @Override
            public void onChanged(@Nullable Feed item) {
                // Refreshes from the activity's feed field, not from the emitted item. Every
                // updateFeedData call in this class passes that same field.
                refreshTabTitles(feed);
            }
        });

        // A non-null comment posted to the view model's comment stream becomes the reply target
        // and opens the input with a reply hint. Null values are ignored.
        viewModel.getCommentData().observe(this, new Observer<Comment2>() {
            @Override
            public void onChanged(@Nullable Comment2 comment2) {
                if (comment2 == null) {
                    return;
                }
                setReplyTarget(comment2);
            }
        });

        // For a feed opened from outside, the intent copy may be partial or stale, so the full
        // detail is fetched by id. If the result is not a success with data, the feed from the
        // intent stays on screen.
        if (fromSource == FROM_REMOTE) {
            // 重新拉取Feed详情
            viewModel.loadFeedDetail(feed.getId()).observe(this, new Observer<Resource<Feed>>() {
                @Override
                public void onChanged(@Nullable Resource<Feed> feedResource) {
                    if (feedResource.isSuccess() && feedResource.getData() != null) {
                        // Replaces the field first, because bindFeed and every later action read
                        // feed rather than a parameter.
                        feed = feedResource.getData();
                        viewModel.updateFeedData(feed);
                        bindFeed();
                    }
                }
            });
        }

    }

    private void setupTitle() {
        // 标题栏
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.feed_detail);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void setupPager() {
        // Gives the pager the two detail tabs. A limit of 2 keeps neighbouring pages alive, so
        // switching tabs does not recreate them.
        pagerAdapter = new DetailTabAdapter(FeedDetailActivity.this, getSupportFragmentManager());
        dataPager.setAdapter(pagerAdapter);
        dataPager.setOffscreenPageLimit(2);
        dataPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setViewPager(dataPager);
        // When the screen is opened from a comment, the reply input for a top-level comment opens
        // 100ms later. The posted runnable runs after onCreate has returned, so replyPanel exists
        // by then.
        if (fromSource == FROM_COMMENT) {
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setReplyTarget(null);
                }
            }, 100);
        }
    }

    /**
     * Paints the author row, time, text or article, and the picture or locked-cover area from the
     * current feed. It is called once from onCreate and again after a remote reload.
     */
    private void bindFeed() {
        if (feed == null) {
            return;
        }
        bindAuthor(feed);
        time.setText(feed.getTime());
        bindContent(feed);
        refreshFeed(feed);
        // Selected state mirrors isLiked. toggleLike changes it only after the server confirms.
        likeBtn.setSelected(feed.isLiked());
    }

    private void bindContent(final Feed item) {
        // Article posts keep a JSON object in content with thumb, title and link keys. The plain
        // text view is hidden and the article card is shown instead.
        if ("article".equals(item.getType())) {
            feedContent.setVisibility(View.GONE);
            articleLayout.setVisibility(View.VISIBLE);
            String json = item.getContent();
            JsonObject jsonObject = null;
            try {
                // Malformed text, or any other exception thrown while parsing, is only logged.
                // Valid JSON that is not an object also leaves jsonObject null.
                JsonElement jsonElement = new JsonParser().parse(json);
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    jsonObject = jsonElement.getAsJsonObject();
                }
            } catch (Exception ex) {
                Logger.e("Article", "article data error");
            }
            String imgUrl = jsonObject != null ? JsonUtils.optString(jsonObject, "thumb") : "";
            // With no parsable object, the card shows an empty thumbnail and the "feed already
            // deleted" title, and its link stays empty.
            String title = jsonObject != null ? JsonUtils.optString(jsonObject, "title") : getString(R.string.feed_already_delete);
            final String link = jsonObject != null ? JsonUtils.optString(jsonObject, "link") : "";
            ImageLoader.loadImage(thumb, imgUrl);
            content.setText(title);
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link makes the card tap do nothing.
                    if (!TextUtils.isEmpty(link)) {
                        WebViewActivity.start(FeedDetailActivity.this, link);
                    }
                }
            });
        } else {
            articleLayout.setVisibility(View.GONE);
            // Non-article text is the clickable tags followed by the raw content. For example,
            // tags "a,b" with content "hi" become "#a #b hi".
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            appendTags(item, spannable);
            if (!TextUtils.isEmpty(item.getContent())) {
                spannable.append(item.getContent());
            }
            // Hidden when there are no tags and no content, so an empty text view takes no space.
            if (TextUtils.isEmpty(spannable)) {
                feedContent.setVisibility(View.GONE);
            } else {
                feedContent.setVisibility(View.VISIBLE);
                feedContent.setText(spannable);
            }
        }
    }

    private void setupReplyPanel() {
        // 设置回复
        replyPanel = new ReplyPanel(findViewById(R.id.widget_layout_reply),
                new ReplyPanelController.PanelListenerAdapter() {
                    @Override
                    public boolean onHintChanged(PanelHint hint) {
                        // The panel reports the text through a PanelHint. Its text is sent as the
                        // new comment, replying to whatever replyTarget holds at that moment.
                        publishComment(hint.getHintText());
                        return true;
                    }
                });
        // The panel starts with an empty hint and hidden. setReplyTarget is the only place in this
        // class that shows it.
        replyPanel.setPanelHint(new PanelHint());
        replyPanel.configureWindow(getWindow());
        replyPanel.hidePanel();
    }

    /**
     * On success the new comment is put at index 0 of the feed's comment list (the list is created
     * if absent) and the count rises by one. It is then published through updateFeedData and
     * setNewComment so observers refresh. replyTarget null posts a top-level comment.
     */
    private void publishComment(final String content) {
        // replyTarget's id is passed as the parent comment; null posts at the top level.
        viewModel.createComment(feed.getId(), content, replyTarget != null ? replyTarget.getId() : null)
                .observe(FeedDetailActivity.this, new Observer<Resource<Comment2>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Comment2> resource) {
                        if (resource.isSuccess() && resource.getData() != null) {
                            ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.comment_publish_success));
                            List<Comment2> comments = feed.getComments();
                            if (comments == null) {
                                comments = new ArrayList<>();
                            }
                            // Puts the newest comment first. Both the list and the count are
                            // changed on the shared feed object before it is republished.
                            comments.add(0, resource.getData());
                            feed.setCommentCount(feed.getCommentCount() + 1);
                            feed.setComments(comments);
                            viewModel.updateFeedData(feed);
                            viewModel.setNewComment(resource.getData());
                        } else {
                            String errorMsg = resource.getMessage();
                            // Prefers the server's message and falls back to the generic publish
                            // failure text when it is empty.
                            errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.comment_publish_fail) : errorMsg;
                            ToastUtil.showToast(FeedDetailActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Fills in the avatar, name and tag label. The follow button is hidden when the author is
     * already followed or is the viewer, and the more menu is hidden for the viewer's own post.
     * With a null user, the avatar and name load from empty strings and no click listeners are
     * attached.
     */
    private void bindAuthor(final Feed item) {
        final UserInfo user = item.getUser();
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");
        boolean isFollowedOrSelf = false;
        if (user != null) {
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(FeedDetailActivity.this, user.getUserId());
                }
            });
            isFollowedOrSelf = user != null ? user.isFollowed() : true;
            if (!isFollowedOrSelf) {
                // An author who is not followed may still be the viewer, and the viewer never gets
                // a follow button for their own post.
                isFollowedOrSelf = viewModel.getUserId() == user.getUserId();
            }
            followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAuthor(item);
                }
            });
        }
        followIcon.setVisibility(isFollowedOrSelf ? View.GONE : View.VISIBLE);
        userName.setText(user != null ? user.getNickname() : "");
        String tag = user != null ? user.getTag() : "";
        // An empty or null tag hides the label entirely instead of showing a blank badge.
        if (TextUtils.isEmpty(tag)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(tag);
        }
        moreIcon.setVisibility(isSelfUser(user) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null user compares the viewer's id against 0.
     */
    private boolean isSelfUser(UserInfo user) {
        int userId = user != null ? user.getUserId() : 0;
        return viewModel.getUserId() == userId;
    }

    /**
     * Does nothing without an author. On success it hides the follow button, marks the author as
     * followed, and hands the feed to the repository's setPrimaryItem so other screens holding it
     * can refresh.
     */
    private void followAuthor(final Feed item) {
        final UserInfo user = item.getUser();
        if (user == null) {
            return;
        }
        viewModel.followUser(user.getUserId()).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.follow_success));
                    followIcon.setVisibility(View.GONE);
                    UserInfo user = item.getUser();
                    if (user != null)
                        user.setFollowed(true);
                    viewModel.getFeedRepository().setPrimaryItem(item);
                } else {
                    // Any failure shows the generic network message, whatever the server returned.
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    /**
     * Chooses between the full layout and the locked preview using canViewFull. The full branch
     * clears the cover's foreground and lets the area wrap its content before the pictures are
     * drawn. The locked branch caps the area at 90dp, lays the cover drawable over it, shows the
     * reward score and tags, and removes every picture view.
     */
    protected void refreshFeed(Feed item) {
        if (canViewFull()) {
            lookTipsLayout.setVisibility(View.GONE);
            contentCover.setForeground(null);
            ViewGroup.LayoutParams layoutParams = contentCover.getLayoutParams();
            // Needed because the locked branch may have set a fixed 90dp height earlier, for
            // example before a reward unlocks the post.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentCover.setLayoutParams(layoutParams);
            bindPics(item);
        } else {
            lookTipsLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = contentCover.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(90.0F);
            contentCover.setLayoutParams(layoutParams);
            contentCover.setForeground(getResources().getDrawable(R.drawable.content_cover));
            scoreTips.setText(getString(R.string.reward_score, item.getRewardScore()));
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            appendTags(item, spannable);
            // The tag line is shown only when appendTags produced text; a feed with no tags hides
            // it.
            if (spannable.length() > 0) {
                tags.setText(spannable);
                tags.setVisibility(View.VISIBLE);
            } else {
                tags.setVisibility(View.GONE);
            }
            picLayout.setVisibility(View.GONE);
            // Removes the views as well as hiding them, so the locked layout keeps no picture
            // views.
            picLayout.removeAllViews();
        }
    }

    /**
     * Appends "#tag " for each non-empty comma-separated tag and covers each with an
     * ArticleLinkSpan. For example, "a,,b" gives "#a #b " with spans 0–3 and 3–6; the empty middle
     * entry is skipped. Null tags append nothing. start begins at 0, which lines up because both
     * callers pass an empty builder.
     */
    private void appendTags(Feed item, SpannableStringBuilder sb) {
        if (item.getTags() != null) {
            String[] tagArray = item.getTags().split(",");
            int start = 0;
            for (String tag : tagArray) {
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("#").append(tag).append(" ");
                    int end = sb.length();
                    sb.setSpan(new ArticleLinkSpan(tag), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                }
            }
        }
    }

    /**
     * Lays out the pictures in one row with weights. One picture uses singleImageRatio, two are
     * split evenly with one divider between them, and three or more show only the first three with
     * two dividers between them. With five URLs, for example, the row holds three image views and
     * two dividers.
     */
    private void bindPics(Feed item) {
        final List<String> pics = item.getPics();
        if (pics == null || pics.size() == 0) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            // Clears the previous pictures so that rebinding after a reload or reward does not add
            // duplicates.
            picLayout.removeAllViews();
            if (pics.size() == 1) {
                picLayout.addView(
                        createPicView(0, pics.get(0), singleImageRatio),
                        getWeightParams());
            } else if (pics.size() == 2) {
                picLayout.addView(
                        createPicView(0, pics.get(0), FULL_WEIGHT),
                        getWeightParams());
                picLayout.addView(createDivider());
                picLayout.addView(
                        createPicView(1, pics.get(1), FULL_WEIGHT),
                        getWeightParams());
            } else {
                // 多图片展示
                picLayout.addView(
                        createPicView(0, pics.get(0), FULL_WEIGHT),
                        getWeightParams());
                // Pictures past the third are not drawn here, but openPreview still passes the
                // full list to the preview.
                picLayout.addView(createDivider());
                picLayout.addView(
                        createPicView(1, pics.get(1), FULL_WEIGHT),
                        getWeightParams());
                picLayout.addView(createDivider());
                picLayout.addView(
                        createPicView(2, pics.get(2), FULL_WEIGHT),
                        getWeightParams());
            }
        }
    }

    /**
     * The full post is visible when any of these holds: no reward is required (score ≤ 0), the
     * collected reward has reached the required score, the viewer is the author, or the feed is
     * marked unlocked. For example, a required score of 10 with 4 collected, viewed by someone
     * else and not unlocked, returns false.
     */
    private boolean canViewFull() {
        // 无需打赏或打赏足够、或者自己发的，可以查看全文
        boolean rewardEnough = feed.getRewardScore() <= 0 || feed.getRewardedScore() >= feed.getRewardScore();
        if (!rewardEnough) {
            UserInfo user = feed.getUser();
            rewardEnough = viewModel.getUserId() == (user != null ? user.getUserId() : 0);
        }
        if (!rewardEnough) {
            rewardEnough = feed.isUnlocked();
        }
        return rewardEnough;
    }

    /**
     * index is captured so a tap opens the preview at that picture's position in the feed's pics
     * list.
     */
    private RatioImageView createPicView(final int index, String url, float ratio) {
        RatioImageView image = new RatioImageView(FeedDetailActivity.this);
        image.setRatio(ratio);
        ImageLoader.loadImage(image, url);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(index);
            }
        });
        return image;
    }

    private View createDivider() {
        View divider = new View(this);
        divider.setLayoutParams(getDividerParams());
        return divider;
    }

    /**
     * Divider views take their whole width from these params and carry no content.
     */
    @NonNull
    private ViewGroup.LayoutParams getDividerParams() {
        if (dividerParams == null) {
            dividerParams = new ViewGroup.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dividerParams;
    }

    /**
     * Zero width plus a weight of 1 makes every picture in the row take an equal share of the
     * width.
     */
    private LinearLayout.LayoutParams getWeightParams() {
        if (weightParams == null) {
            weightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            weightParams.weight = FULL_WEIGHT;
        }
        return weightParams;
    }

    /**
     * Builds the preview list from all of the feed's pictures, not only the ones shown, and opens
     * it at the tapped index. A null feed or null picture list opens nothing.
     */
    private void openPreview(final int index) {
        if (feed == null || feed.getPics() == null) {
            return;
        }
        ArrayList<ImageItem> images = new ArrayList<>(feed.getPics().size());
        for (String url : feed.getPics()) {
            images.add(new ImageItem(url));
        }
        RemoteImagePreviewActivity.startWithList(this, images, index, RemoteImagePreviewActivity.class);
    }

    /**
     * Tab titles become the adapter's title, a space, then the count, for example a base title
     * followed by " 12" for twelve comments.
     */
    private void refreshTabTitles(Feed item) {
        tabLayout.setTabTitle(0, pagerAdapter.getPageTitle(0) + " " + item.getCommentCount());
        tabLayout.setTabTitle(1, pagerAdapter.getPageTitle(1) + " " + item.getRewardTotal());
        showLikeCount(item.getLikeCount());
    }

    private void bindClicks() {
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.like_btn).setOnClickListener(this);
        findViewById(R.id.reward_btn).setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The comment button opens the input for a top-level comment by clearing replyTarget.
        switch (v.getId()) {
            case R.id.comment_btn:
                setReplyTarget(null);
                break;
            case R.id.like_btn:
                toggleLike();
                break;
            case R.id.reward_btn:
                reward();
                break;
            case R.id.more_icon:
                showMoreMenu();
                break;
        }
    }

    /**
     * Builds the menu from the current flags. Unfollow (3) appears only when the author is
     * followed. Favorite (4) and cancel favorite (6) swap on isCollected, block (7) and unblock
     * (8) swap on the author's checked flag, and report (1) is always shown. The click switch
     * below dispatches on these same ids.
     */
    private void showMoreMenu() {
        final ActionSheetDialog actionSheet = new ActionSheetDialog(this);
        UserInfo user = feed.getUser();
        if (user != null && user.isFollowed()) {
            actionSheet.addItem(3, getString(R.string.unfollow));
        }
        if (!feed.isCollected()) {
            actionSheet.addItem(4, getString(R.string.favorite));
        } else {
            actionSheet.addItem(6, getString(R.string.cancel_favorite));
        }
        // 屏蔽作者
        if (user != null && user.isChecked()) {
            actionSheet.addItem(8, getString(R.string.cancel_forbidden));
        } else {
            actionSheet.addItem(7, getString(R.string.forbidden));
        }
        actionSheet.addItem(1, getString(R.string.report));
        actionSheet.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem data) {
                // Closes the sheet before starting the action, so the sheet is already gone when
                // any later toast or screen appears.
                actionSheet.dismiss();
                switch (data.id) {
                    case 3:
                        unfollowAuthor(feed);
                        break;
                    case 4:
                        // 收藏Feed
                        collectFeed();
                        break;
                    case 6:
                        // 取消收藏
                        cancelCollect();
                        break;
                    case 7:
                        forbidAuthor();
                        break;
                    case 8:
                        unforbidAuthor();
                        break;
                    case 1:
                        reportFeed();
                        break;
                }
            }
        });
        actionSheet.show();
    }

    /**
     * Does nothing without an author. On success it clears the author's checked flag and
     * republishes the feed through the repository, so the next menu shows block again.
     */
    private void unforbidAuthor() {
        if (feed.getUser() == null) {
            return;
        }
        viewModel.unforbidUser(feed.getUser().getUserId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    UserInfo user = feed.getUser();
                    if (user != null) {
                        user.setChecked(false);
                    }
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.un_forbidden_success));
                } else {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    /**
     * Adds the author to the blacklist. On success it sets the checked flag the menu reads and
     * republishes the feed through the repository, so the next menu offers unblock.
     */
    private void forbidAuthor() {
        if (feed.getUser() == null) {
            return;
        }
        viewModel.addToBlacklist(feed.getUser().getUserId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    UserInfo user = feed.getUser();
                    if (user != null) {
                        user.setChecked(true);
                    }
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.forbidden_success));
                } else {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

    /**
     * The collected flag changes only after the server confirms, and the next more menu reads it.
     */
    private void cancelCollect() {
        viewModel.uncollectFeed(feed.getId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    feed.setCollected(false);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.cancel_collect_success));
                } else {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.cancel_collect_fail));
                }
            }
        });
    }

    /**
     * Sets the flag the more menu reads, so the next menu offers cancel favorite instead.
     */
    private void collectFeed() {
        viewModel.collectFeed(feed.getId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    feed.setCollected(true);
                    viewModel.getFeedRepository().setPrimaryItem(feed);
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.collect_success));
                } else {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.collect_fail));
                }
            }
        });
    }

    /**
     * On success the follow button appears again and the author is marked as not followed in the
     * shared feed.
     */
    private void unfollowAuthor(final Feed item) {
        if (item.getUser() == null) {
            return;
        }
        viewModel.unfollowUser(item.getUser().getUserId()).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.unfollow_success));
                    item.getUser().setFollowed(false);
                    viewModel.getFeedRepository().setPrimaryItem(item);
                    followIcon.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.unfollow_fail));
                }
            }
        });
    }

    private void reportFeed() {
        // Opens the report screen for this feed as a thread-kind target.
        ReportActivity.start(FeedDetailActivity.this, new Report(feed.getId(), Report.TargetKind.KIND_THREAD));
    }

    /**
     * If the content is already visible, the user enters any amount in RewardDialog. Otherwise a
     * confirm dialog offers to pay exactly the required score, which is the amount that unlocks
     * the post.
     */
    private void reward() {
        if (canViewFull()) {
            // 已满足全文查看条件的Feed，直接悬赏
            RewardDialog.show(FeedDetailActivity.this, "", "", getString(R.string.please_input_reward, feed.getRewardScore()), true, true,
                    new RewardDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit(String vote) {
                            // An empty entry becomes 0; the text is otherwise parsed as a decimal
                            // integer.
                            int newVote = !TextUtils.isEmpty(vote) ? Integer.valueOf(vote) : 0;
                            rewardFeed(newVote);
                        }
                    });
        } else {
            // 未满足全文查看条件的Feed，默认悬赏
            DialogHelper.confirm(FeedDetailActivity.this, "",
                    getString(R.string.reward_score_look, feed.getRewardScore()), R.string.sure_reward)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean agree) {
                            // Only an explicit true from the dialog sends the reward; dismissing
                            // or declining does nothing.
                            if (agree != null && agree) {
                                rewardFeed(feed.getRewardScore());
                            }
                        }
                    });
        }
    }

    /**
     * On success the vote is added both to the tab's reward total and to the collected score
     * canViewFull checks. refreshFeed then redraws, so a reward reaching the required score
     * unlocks the content at once. For example, a required score of 10 with 0 collected and a vote
     * of 10 removes the cover. A 400 response leads to the buy-points prompt, and any other
     * failure shows the server message or a generic one.
     */
    private void rewardFeed(final int vote) {
        viewModel.rewardFeed(feed.getId(), vote).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.reward_success));
                    feed.setRewardTotal(feed.getRewardTotal() + vote);
                    feed.setRewardedScore(feed.getRewardedScore() + vote);
                    viewModel.updateFeedData(feed);
                    refreshFeed(feed);
                    // 发布本次打赏记录
                    Banner banner = new Banner();
                    banner.setAvatar(viewModel.getAvatar());
                    banner.setNickname(viewModel.getNickname());
                    // Seconds since the epoch, narrowed to int, paired with a fixed "now" label so
                    // the new entry needs no time formatting.
                    banner.setTime((int) (System.currentTimeMillis() / 1000));
                    banner.setTimeText(getString(R.string.now));
                    banner.setScore(vote);
                    // Publishes the local entry to the view model's reward stream, so this reward
                    // can show without reloading.
                    viewModel.setNewReward(banner);
                } else if (resource.getCode() == 400) {
                    showPointTips();
                } else {
                    String errorMsg = resource.getMessage();
                    errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.network_is_not_available_check_later) : errorMsg;
                    ToastUtil.showToast(FeedDetailActivity.this, errorMsg);
                }
            }
        });
    }

    private void showPointTips() {
        // Offers a trip to the points purchase screen; declining closes the dialog with nothing
        // else.
        DialogHelper.confirm(FeedDetailActivity.this, "",
                getString(R.string.point_less_tips), R.string.fetch_point)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean agree) {
                        if (agree != null && agree) {
                            BuyPointActivity.start(FeedDetailActivity.this);
                        }
                    }
                });
    }

    /**
     * Sends unlike or like depending on the current isLiked. The button, count and flag change by
     * one only after the server succeeds, so a failed request leaves the display unchanged.
     */
    private void toggleLike() {
        if (feed.isLiked()) {
            // 取消点赞
            viewModel.unpraiseFeed(feed.getId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(@Nullable Resource<Boolean> resource) {
                    if (!resource.isSuccess()) {
                        ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.network_is_not_available_check_later));
                    } else {
                        likeBtn.setSelected(false);
                        feed.setLikeCount(feed.getLikeCount() - 1);
                        feed.setLiked(false);
                        viewModel.updateFeedData(feed);
                        showLikeCount(feed.getLikeCount());
                    }
                }
            });
        } else {
            // 点赞
            viewModel.praiseFeed(feed.getId()).observe(FeedDetailActivity.this, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(@Nullable Resource<Boolean> resource) {
                    if (!resource.isSuccess()) {
                        ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.on_like_fail));
                    } else {
                        likeBtn.setSelected(true);
                        feed.setLikeCount(feed.getLikeCount() + 1);
                        feed.setLiked(true);
                        // Republishes the feed so the tab observer also redraws the like count
                        // from the field.
                        viewModel.updateFeedData(feed);
                        showLikeCount(feed.getLikeCount());
                    }
                }
            });
        }
    }

    private void showLikeCount(int count) {
        // Shows the like label, a space, then the number, for example the label followed by " 7".
        likeCount.setText(getString(R.string.detail_tab_like) + " " + count);
    }

    /**
     * Stores the target and opens the input. A null comment gives the plain "评论" hint for a new
     * top-level comment, and a comment gives "回复 " plus the author's nickname, with an empty name
     * when the comment has no user.
     */
    private void setReplyTarget(Comment2 comment) {
        replyTarget = comment;
        String prefix = "评论";
        if (replyTarget != null) {
            UserInfo user = comment != null ? comment.getUser() : null;
            String nickName = user != null ? user.getNickname() : "";
            prefix = "回复 " + nickName;
        }
        showReplyInput(prefix);
    }

    /**
     * Sets the hint and brings up the text keyboard together, so every route into replying shows
     * the panel ready for typing.
     */
    private void showReplyInput(CharSequence hint) {
        replyPanel.showWithHint(hint);
        replyPanel.showTextKeyboard();
    }
}
