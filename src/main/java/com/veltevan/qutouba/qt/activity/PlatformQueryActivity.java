/*
 * Hosts a PlatformQueryFragment in fragment_container, below a title bar labelled with the
 * platform_query string; launch starts it with no extras. The fragment supplies all content, and
 * the activity only frames it.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.me.PlatformQueryFragment;

/**
 * 平台查询
 *
 */
public class PlatformQueryActivity extends BaseActivityVM {

    public static void launch(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PlatformQueryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initTitleBar and replaceFragment, which look up tool_bar and
        // fragment_container inside this layout.
        setContentView(R.layout.activity_platform_query);

        initTitleBar();

        // The fragment replaces whatever already sits in the container.
        PlatformQueryFragment fragment = PlatformQueryFragment.newInstance();
        replaceFragment(R.id.fragment_container, fragment);
    }

    private void initTitleBar() {
        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.platform_query);
        initTitleBarById(R.id.tool_bar,option);
    }
}
