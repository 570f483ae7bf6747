/*
 * Binds a system notice, splitting its content at the first "<br/>" marker into a title and a
 * body, and shows the creation time. The body view is hidden when the body is null or empty.
 */
package com.veltevan.qutouba.qt.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.NoticeItem;

public class SysNotificationHolder extends BaseViewHolder<NoticeItem> {

    /**
     * The marker is matched as literal text; only its first occurrence splits the content.
     */
    public static final String LINE_BREAK = "<br/>";
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    public SysNotificationHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_sys_notify);
    }

    @Override
    public void onViewCreated() {
        titleView = findView(R.id.title);
        contentView = findView(R.id.content);
        timeView = findView(R.id.time_tv);
    }

    @Override
    protected void onBind(NoticeItem noticeItem) {
        String content = noticeItem.getContent();
        String title;
        String body;
        // Text before the first line break is the title, the rest is the body
        if (!TextUtils.isEmpty(content)) {
            // For example, "A<br/>B<br/>C" gives the title "A" and the body "B<br/>C", where the
            // second marker stays in the body as plain text.
            int index = content.indexOf(LINE_BREAK);
            if (index == -1) {
                title = content;
                body = null;
            } else {
                title = content.substring(0, index);
                body = content.substring(index + LINE_BREAK.length());
            }
        } else {
            // Null or empty content leaves the title blank and, through the check below, hides the
            // body.
            title = body = null;
        }
        titleView.setText(title);
        // Content ending right after the marker, such as "A<br/>", gives an empty body, so the
        // view is hidden.
        if (TextUtils.isEmpty(body)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(body);
        }
        timeView.setText(noticeItem.getCreateTime());
    }
}
