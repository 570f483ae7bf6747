/*
 * Renders a feed item whose body is a forwarded article stored as JSON text in the feed content.
 * It extends FeedHolderBase and reuses its shared header views and its helpers bindActions,
 * bindCounts, showComments and isSelf. It adds a follow icon and an article card. onBind stores
 * the feed in the inherited field, then binds user, time, article, actions, counts and comments in
 * that order. The card shows the article thumbnail and title and opens the link in WebViewActivity
 * when tapped.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.json.JsonUtils;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;

/**
 * 转发的文章
 */
public class FeedForwardArticleViewHolder extends FeedHolderBase<Feed> {

    private TextView followIcon;
    private RelativeLayout contentLayout;
    private ImageView thumbView;
    private TextView contentView;

    public FeedForwardArticleViewHolder(FeedViewModel viewModel, ViewGroup parent, LifecycleOwner owner) {
        super(parent, R.layout.view_holder_feed_froward_article_item, viewModel, owner);
    }

    @Override
    public void onViewCreated() {

        // The base setup runs before the lookups below, so the inherited views exist by the time
        // onBind uses them.
        super.onViewCreated();

        //find views
        followIcon = findView(R.id.follow_icon);
        contentLayout = findView(R.id.content_layout);
        thumbView = findView(R.id.thumb);
        contentView = findView(R.id.content);
    }

    @Override
    protected void onBind(Feed feed) {

        // A null feed returns early and leaves the holder showing its previous item.
        if (feed == null) {
            return;
        }

        // The feed is kept in the inherited field before any bind step runs.
        this.feed = feed;

        //bind user
        bindUser(feed);

        //bind time
        timeView.setText(feed.getTime());

        //bind article 文章信息
        bindArticle(feed);

        //bind actions
        bindActions(feed);

        //bind count
        bindCounts(feed);

        //load comments
        showComments(feed.getComments());
    }

    private void bindArticle(Feed feed) {

        // Stays null when the content does not parse or is not a JSON object. Every field read
        // below then takes its fallback.
        JsonObject dataObject = null;

        final String content = feed.getContent();
        try {
            JsonParser parser = new JsonParser();
            // Malformed or null content throws here. The catch only logs, and the card falls back
            // to the deleted-article state.
            JsonElement element = parser.parse(content);
            // Valid JSON that is not an object, such as an array or a bare string, is treated the
            // same as missing data.
            if (element != null && element.isJsonObject()) {
                dataObject = element.getAsJsonObject();
            }
        } catch (Exception e) {
            Logger.e("Article", "article data error");
        }

        String thumb = dataObject != null ? JsonUtils.optString(dataObject, "thumb") : "";
        // Without data, the title becomes the "already deleted" string, the thumbnail loads from
        // an empty string, and the link stays empty. Example: content "[1]" gives that title and a
        // card that does nothing when tapped.
        final String title = dataObject != null ? JsonUtils.optString(dataObject, "title") : context.getString(R.string.feed_already_delete);
        final String link = dataObject != null ? JsonUtils.optString(dataObject, "link") : "";

        ImageLoader.loadImage(thumbView, thumb);
        contentView.setText(title);
        // The listener is replaced on every bind, so a recycled card never keeps an earlier item's
        // link. An empty link makes the tap a no-op.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(link)) {
                    WebViewActivity.start(context, link);
                }
            }
        });
    }

    private void bindUser(Feed feed) {

        UserInfo user = feed.getUser();

        //bind avatar
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");
        // The avatar handler is set with a user and cleared without one, so both branches
        // overwrite what a previous bind installed.
        if (user != null) {
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileActivity.start(context, user.getUserId());
                }
            });
        } else {
            // A recycled holder must not open the previous item's author.
            headIcon.setOnClickListener(null);
        }

        //bind follow
        followIcon.setVisibility(TextUtils.isEmpty(feed.getLabel()) ? View.GONE : View.VISIBLE);


        //bind nickname
        userNameView.setText(user != null ? user.getNickname() : "");

        //bind label
        String tag = user != null ? user.getTag() : "";
        // Visibility is set in both branches, so a recycled row never keeps a label from an
        // earlier item.
        if (TextUtils.isEmpty(tag)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(tag);
        }

        //bind grade
        gradeView.setText("Lv" + (user != null ? user.getLevel() : 1));

        //bind moreIcon
        moreIcon.setVisibility(isSelf(user) ? View.GONE : View.VISIBLE);
    }
}
