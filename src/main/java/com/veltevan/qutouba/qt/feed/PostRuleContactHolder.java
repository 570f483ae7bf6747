/*
 * Renders the contact row at the end of the rule list; the bound item is not read. Tapping the
 * contact view opens a confirm dialog through DialogHelper. Its answer is observed on the
 * activity, and only a non-null true answer calls AppStoreLauncher.launch with the activity.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;

public class PostRuleContactHolder extends BaseViewHolder<PostRuleActivity.RuleItem> {

    /**
     * Serves as both the lifecycle owner for the dialog result and the argument passed to the
     * launcher.
     */
    private BaseActivity activity;
    private TextView contactService;

    public PostRuleContactHolder(ViewGroup parent, BaseActivity activity) {
        super(parent, R.layout.view_holder_rule_footer);
        this.activity = activity;
    }

    @Override
    public void onViewCreated() {
        contactService = findView(R.id.contact_service);
    }

    @Override
    protected void onBind(PostRuleActivity.RuleItem item) {
        contactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog and a new observer on the activity's lifecycle.
                DialogHelper.confirm(context, context.getString(R.string.contact_title), context.getString(R.string.contact_qq_custom), R.string.sure_contact)
                        .observe(activity, new Observer() {
                            @Override
                            public void onChanged(@Nullable Object o) {
                                handleConfirm((Boolean) o);
                            }

                            public void handleConfirm(@Nullable Boolean result) {
                                // A null or false answer, such as a cancel, does nothing.
                                if (result != null && result) {
                                    AppStoreLauncher.launch(activity);
                                }
                            }
                        });
            }
        });
    }
}
