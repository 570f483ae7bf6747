/*
 * Shows the notice row of the rule list using a fixed layout. The content view is looked up but
 * onBind sets nothing, so the row shows whatever the layout itself holds and ignores the item.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;

public class PostRuleFooterHolder extends BaseViewHolder<PostRuleActivity.RuleItem> {

    private TextView contentView;

    public PostRuleFooterHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_rule_notice);
    }

    @Override
    public void onViewCreated() {
        contentView = itemView.findViewById(R.id.content);
    }

    @Override
    protected void onBind(PostRuleActivity.RuleItem item) {

    }
}
