/*
 * Opens a screen titled with the my_medal string inside the activity_my_medal layout, started by
 * launch with an explicit Intent that carries no extras. onCreate sets the layout and then the
 * title bar. The view, data and click hooks have empty bodies, so the screen shows only what the
 * layout itself holds, plus its title.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;

/**
 * 我的勋章
 *
 */
public class MyMedalActivity extends BaseActivityVM implements View.OnClickListener {

    public static void launch(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyMedalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the title bar is set up, since initTitleBarById looks up
        // R.id.tool_bar inside it.
        setContentView(R.layout.activity_my_medal);
        initViews();
        initTitleBar();
        initData();
    }

    private void initViews() {
    }

    /**
     * Only the title text is set; every other TitleOptions field keeps its default.
     */
    private void initTitleBar() {
        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.my_medal);
        initTitleBarById(R.id.tool_bar, option);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
