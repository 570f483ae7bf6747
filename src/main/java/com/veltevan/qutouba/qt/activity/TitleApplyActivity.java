package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.me.TitleApplyFragment;

/**
 * 称号申请: the title application page.
 */
public class TitleApplyActivity extends BaseActivityVM {

    /**
     * Expects an Activity context, because no new-task flag is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TitleApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_platform_query layout, which must hold tool_bar and
        // fragment_container.
        setContentView(R.layout.activity_platform_query);

        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.title_apply);
        initTitleBarById(R.id.tool_bar, option);

        // The form lives in TitleApplyFragment. This screen adds only the title bar.
        replaceFragment(R.id.fragment_container, TitleApplyFragment.newInstance());
    }
}
