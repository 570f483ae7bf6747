/*
 * Shows the last pinned row in its own layout. It uses the same text rule as the other top rows:
 * the top content, or the title when that content is null or empty.
 */
package com.veltevan.qutouba.qt.feed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.Feed;

public class TopLastViewHolder extends BaseViewHolder<Feed> {

    private TextView topContent;

    public TopLastViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_last_top);
    }

    @Override
    public void onViewCreated() {
        topContent = findView(R.id.top_content);
    }

    @Override
    protected void onBind(Feed feed) {
        String topContentStr = feed.getTopContent();
        // For example, empty top content with the title "X" displays "X"; non-empty top content
        // always wins over the title.
        String content = TextUtils.isEmpty(topContentStr) ? feed.getTitle() : topContentStr;
        topContent.setText(content);
    }

}
