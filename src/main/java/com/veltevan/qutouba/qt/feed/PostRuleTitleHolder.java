/*
 * Shows the header row of the rule list entirely from its layout. Both hooks are empty, so no
 * views are looked up and the bound item is ignored.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;

public class PostRuleTitleHolder extends BaseViewHolder<PostRuleActivity.RuleItem> {

    public PostRuleTitleHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_rule_header);
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    protected void onBind(PostRuleActivity.RuleItem item) {

    }
}
