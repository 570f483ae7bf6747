/*
 * Shows the grade-detail layout under a titled bar; no data is loaded or bound.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;

public class GradeDetailActivity extends BaseActivityVM {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GradeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_detail);
        // initViews runs before the toolbar is set up but does no work, so nothing depends on this
        // order.
        initViews();
        initToolbar();
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.known_grade_detail);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void initViews() {

    }
}
