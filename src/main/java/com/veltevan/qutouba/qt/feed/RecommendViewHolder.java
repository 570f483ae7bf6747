/*
 * Row of fixed category labels, each of which opens the article list for one category; the bound
 * Feed is not read. A tap maps the label's view id to a CategoryHelper index and passes that
 * category's name to ArticleActivity.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ArticleActivity;
import com.veltevan.qutouba.qt.content.CategoryHelper;
import com.veltevan.qutouba.service.ad.Feed;

public class RecommendViewHolder extends BaseViewHolder<Feed>
        implements View.OnClickListener {
    private TextView goldLabel;
    private TextView forexLabel;
    private TextView eventLabel;
    private TextView petroleumLabel;
    private TextView stockLabel;
    private TextView exponentLabel;

    public RecommendViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_article_recommend);
    }

    @Override
    public void onViewCreated() {
        goldLabel = findView(R.id.gold_label);
        forexLabel = findView(R.id.forex_label);
        exponentLabel = findView(R.id.exponent_label);
        eventLabel = findView(R.id.event_label);
        petroleumLabel = findView(R.id.petroleum_label);
        stockLabel = findView(R.id.stock_label);
    }

    @Override
    protected void onBind(Feed data) {
        // Listeners are set on every bind, and the holder itself is the single listener for all
        // six labels.
        goldLabel.setOnClickListener(this);
        forexLabel.setOnClickListener(this);
        eventLabel.setOnClickListener(this);
        exponentLabel.setOnClickListener(this);
        petroleumLabel.setOnClickListener(this);
        stockLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id;
        // The ids follow CategoryHelper's table order: gold 1, petroleum 2, exponent 3, forex 4,
        // stock 5, event 6. A forex tap therefore opens NAMES[4].
        switch (v.getId()) {
            case R.id.gold_label:
                id = 1;
                break;
            case R.id.forex_label:
                id = 4;
                break;
            case R.id.exponent_label:
                id = 3;
                break;
            case R.id.event_label:
                id = 6;
                break;
            case R.id.petroleum_label:
                id = 2;
                break;
            case R.id.stock_label:
                id = 5;
                break;
            default:
                // Any other view falls back to index 0, the placeholder entry.
                id = 0;
                break;
        }
        ArticleActivity.start(context, CategoryHelper.getName(id));
    }
    @Override
    public boolean isClickable() {
        return false;
    }
}
