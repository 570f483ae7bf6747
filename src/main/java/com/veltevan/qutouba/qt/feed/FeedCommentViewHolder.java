/*
 * Shows one comment row: avatar, author name, time, and a body that may start with a reply prefix
 * naming the user being replied to. onViewCreated looks up the views once. onBind fills them from
 * a Comment2 and attaches handlers that open the author's profile. The body is built as a
 * SpannableStringBuilder, so the replied-to name becomes a tappable ProfileSpan inside the text.
 */
package com.veltevan.qutouba.qt.feed;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.util.TouchUtils;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.UserInfo;

/**
 * 评论
 */
public class FeedCommentViewHolder extends BaseViewHolder<Comment2> {

    private ImageView headIcon;
    private TextView userName;
    private TextView timeView;
    private TextView detailView;

    public FeedCommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_feed_comment);
    }

    @Override
    public void onViewCreated() {

        headIcon = findView(R.id.head_icon);
        userName = findView(R.id.user_name);
        timeView = findView(R.id.time_tv);
        detailView = findView(R.id.detail);
        detailView.setOnTouchListener(TouchUtils.getInstance());
    }

    @Override
    protected void onBind(Comment2 comment2) {

        // A null comment leaves every view as the previous bind left it.
        if (comment2 == null) {
            return;
        }

        UserInfo user = comment2.getUser();
        // With no author, the avatar loads from an empty string. Both click handlers below are
        // still attached, but they return early, so a tap does nothing.
        ImageLoader.loadAvatar(headIcon, user != null ? user.getAvatar() : "");
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler captures the user from this bind, so a recycled row opens the author
                // of the item it currently shows.
                if (user == null) {
                    return;
                }
                ProfileActivity.start(context, user.getUserId());
            }
        });
        userName.setText(user != null ? user.getNickname() : "");
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                ProfileActivity.start(context, user.getUserId());
            }
        });
        timeView.setText(comment2.getTime());

        UserInfo replyUser = comment2.getReplyUser();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (replyUser != null) {
            spannableString.append("回复 ");
            // The start offset is measured after the prefix, so only the nickname carries the
            // span. Example: for nickname "Ann", the prefix "回复 " is 3 chars, so start is 3 and
            // end is 6.
            int start = spannableString.length();
            spannableString.append(replyUser.getNickname());
            int end = spannableString.length();
            ProfileSpan span = new ProfileSpan(replyUser.getUserId());
            // With SPAN_INCLUSIVE_EXCLUSIVE, text appended at the end does not join the span, so
            // the trailing space and the comment content stay unclickable.
            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.append(" ");
        }
        // The content follows the reply prefix when there is one; otherwise it is the whole body.
        spannableString.append(comment2.getContent());
        detailView.setText(spannableString);
    }

    /**
     * Clickable span bound to one fixed user id. It opens that user's profile from the tapped
     * view's context and is drawn without an underline.
     */
    public static class ProfileSpan extends ClickableSpan {

        private int userId;

        public ProfileSpan(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(@NonNull View view) {
            // An id of 0 is treated as "no user", and the tap is ignored.
            if (userId != 0) {
                ProfileActivity.start(view.getContext(), userId);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // ClickableSpan's default applies the link colour and an underline; clearing the
            // underline afterwards keeps only the colour.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }
}
