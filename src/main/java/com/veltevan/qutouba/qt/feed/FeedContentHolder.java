/*
 * Adds the post body to the shared feed holder: hashtag-prefixed text, up to three picture
 * thumbnails, and a locked cover for paid content. showContent builds a spannable of the tags
 * followed by the content. bindCover chooses between the open layout, which lays out pictures
 * through bindPics, and the locked layout with a fixed-height cover and the required score. Each
 * picture opens a preview of the whole picture list at its own index. Both layout params objects
 * are static, so one instance of each is built lazily and reused by every holder.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.util.TouchUtils;
import com.veltevan.qutouba.common.widget.ExpandableTextLayout;
import com.veltevan.qutouba.common.widget.RatioImageView;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.content.ArticleLinkSpan;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedContentHolder<T> extends FeedHolderBase<T> {
    protected ExpandableTextLayout contentText;
    protected FrameLayout coverLayout;
    protected View lookTipsLayout;
    protected TextView scoreTips;

    protected LinearLayout picLayout;
    protected static ViewGroup.LayoutParams fullParams;
    protected static LinearLayout.LayoutParams weightParams;
    protected TextView tagsView;

    public FeedContentHolder(ViewGroup parent, int resId, FeedViewModel viewModel, LifecycleOwner owner) {
        super(parent, resId, viewModel, owner);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        contentText = findView(R.id.feed_content);
        picLayout = findView(R.id.feed_pic);
        coverLayout = findView(R.id.content_cover);
        lookTipsLayout =findView(R.id.look_tips_layout);
        scoreTips = findView(R.id.score_tips);
        tagsView=findView(R.id.tags);
        tagsView.setOnTouchListener(TouchUtils.getInstance());
    }

    protected void showContent(Feed feed) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Tags come first, so tags "a,b" with content "hi" read "#a #b hi".
        appendTags(feed, builder);
        if (!TextUtils.isEmpty(feed.getContent())) {
            builder.append(feed.getContent());
        }
        // Hidden only when both the tags and the content produced nothing; otherwise the text is
        // shown collapsed, with expanding enabled.
        if (TextUtils.isEmpty(builder)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(builder);
            contentText.setEnableExpandable(true);
            contentText.setExpand(false);
        }
    }

    private void appendTags(Feed feed, SpannableStringBuilder builder) {
        if (feed.getTags() != null) {
            // "a,,b" splits into "a", "", "b". The empty piece is skipped, giving "#a #b " with
            // spans over [0,3) and [3,6). Each span starts where the previous one ended, so it
            // also covers its trailing space. start begins at 0, which assumes the builder arrives
            // empty; both callers pass a new one.
            String[] tags = feed.getTags().split(",");
            int start = 0;
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    builder.append("#").append(tag).append(" ");
                    int end = builder.length();
                    builder.setSpan(new ArticleLinkSpan(tag), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                }
            }
        }
    }

    protected void bindCover(Feed feed) {
        // Both branches set the tips visibility, cover height and foreground, so whatever an
        // earlier bind of this holder left behind is replaced.
        if (canReward()) {
            lookTipsLayout.setVisibility(View.GONE);
            coverLayout.setForeground(null);
            ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            coverLayout.setLayoutParams(params);
            bindPics(feed);
        } else {
            // Locked content: show only a short covered area with the required score
            lookTipsLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
            // Fixed at 90 dp, converted to pixels, instead of wrapping its content.
            params.height = DensityUtil.dp2px(90.0f);
            coverLayout.setLayoutParams(params);
            coverLayout.setForeground(context.getResources().getDrawable(R.drawable.content_cover));
            scoreTips.setText(context.getString(R.string.reward_score, feed.getRewardScore()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The same tag spans are built again into a fresh builder for the separate tags view,
            // which is hidden when there are no tags.
            appendTags(feed, builder);
            if (builder.length() > 0) {
                tagsView.setText(builder);
                tagsView.setVisibility(View.VISIBLE);
            } else {
                tagsView.setVisibility(View.GONE);
            }
            picLayout.setVisibility(View.GONE);
            // Removes thumbnails left over from an earlier open bind.
            picLayout.removeAllViews();
        }
    }

    private void bindPics(Feed feed) {
        List<String> urls = feed.getPics();
        // With no pictures the layout is only hidden; old child views stay until a later bind
        // removes them.
        if (urls == null || urls.size() == 0) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            picLayout.removeAllViews();
            // One picture uses PIC_RATIO. Two or more use equal-weight tiles at ratio 1.0
            // separated by dividers, and only the first three of a longer list are drawn.
            if (urls.size() == 1) {
                RatioImageView iv = createPic(0, urls.get(0), PIC_RATIO);
                picLayout.addView(iv, getWeightParams());
            } else if (urls.size() == 2) {
                RatioImageView largeIv = createPic(0, urls.get(0), 1.0f);
                picLayout.addView(largeIv, getWeightParams());
                View view = createDivider();
                picLayout.addView(view);
                RatioImageView smallIv = createPic(1, urls.get(1), 1.0f);
                picLayout.addView(smallIv, getWeightParams());
            } else {
                RatioImageView smallIv1 = createPic(0, urls.get(0), 1.0f);
                picLayout.addView(smallIv1, getWeightParams());
                View view = createDivider();
                picLayout.addView(view);
                RatioImageView smallIv2 = createPic(1, urls.get(1), 1.0f);
                picLayout.addView(smallIv2, getWeightParams());
                View view2 = createDivider();
                picLayout.addView(view2);
                RatioImageView smallIv3 = createPic(2, urls.get(2), 1.0f);
                picLayout.addView(smallIv3, getWeightParams());
            }
        }
    }

    private View createDivider() {
        View view = new View(context);
        view.setLayoutParams(getFullParams());
        return view;
    }

    @NonNull
    private ViewGroup.LayoutParams getFullParams() {
        if (fullParams == null) {
            // DIVIDER_WIDTH wide and as tall as the row, forming the gap between tiles.
            fullParams = new ViewGroup.LayoutParams(DIVIDER_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return fullParams;
    }

    private LinearLayout.LayoutParams getWeightParams() {
        if (weightParams == null) {
            // Width 0 with weight 1 splits the row's width equally; for example, three tiles each
            // get a third.
            weightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            weightParams.weight = 1;
        }
        return weightParams;
    }

    private RatioImageView createPic(int position, String url, float ratio) {
        RatioImageView iv = new RatioImageView(context);
        iv.setRatio(ratio);
        ImageLoader.loadImage(iv, url);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the tile's index in getPics, so the preview opens at the tapped
                // picture while still holding every picture.
                openPreview(position);
            }
        });
        return iv;
    }

    protected void openPreview(int position) {
        // Reads the feed field at click time, not the feed passed to bindCover, so it uses
        // whichever feed was bound most recently.
        if (feed != null && feed.getPics() != null) {
            ArrayList<ImageItem> list = new ArrayList<>(feed.getPics().size());
            for (String url : feed.getPics()) {
                list.add(new ImageItem(url));
            }
            RemoteImagePreviewActivity.startWithList(context, list, position, RemoteImagePreviewActivity.class);
        }
    }
}
