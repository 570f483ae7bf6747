package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.me.FansFragment;

/**
 * Hosts FansFragment under a fixed title.
 */
public class FansActivity extends BaseActivityVM {

    /**
     * Expects an Activity context, because no new-task flag is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FansActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.my_fans);
        initTitleBarById(R.id.tool_bar, titleOptions);
        // The fans list lives in FansFragment. This screen adds only the title bar.
        replaceFragment(R.id.fragment_container, FansFragment.newInstance());
    }
}
