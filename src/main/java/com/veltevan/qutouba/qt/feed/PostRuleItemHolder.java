/*
 * Shows one numbered rule in the rule list, with the item's index as the number and its text as
 * the content.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;

public class PostRuleItemHolder extends BaseViewHolder<PostRuleActivity.RuleItem> {

    private TextView numberView;
    private TextView contentView;

    public PostRuleItemHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_rule_content);
    }

    @Override
    public void onViewCreated() {
        numberView = findView(R.id.number);
        contentView = findView(R.id.content_tv);
    }

    @Override
    protected void onBind(PostRuleActivity.RuleItem item) {
        // Concatenating with "" produces a String, so the CharSequence form of setText is used;
        // for example, index 3 displays "3".
        numberView.setText("" + item.index);
        contentView.setText(item.text);
    }
}
