/*
 * Shows the forbidden list by placing a ForbiddenFragment into the layout's container, under a
 * title bar. The title bar has no right action.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.me.ForbiddenFragment;

public class ForbiddenActivity extends BaseActivityVM {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForbiddenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbidden);
        initToolbar();
        initFragment();
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.already_forbidden);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void initFragment() {
        // The fragment goes into R.id.fragment_container, so the activity_forbidden layout must
        // provide that id.
        replaceFragment(R.id.fragment_container, ForbiddenFragment.newInstance());
    }
}
