package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.news.CalendarFragment;

/**
 * 财经日历
 */
public class CalenderActivity extends BaseActivityVM {

    /**
     * Expects an Activity context, because no new-task flag is set.
     */
    public static void launch(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CalenderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);

        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.calendar);
        initTitleBarById(R.id.tool_bar, option);

        // The calendar lives in CalendarFragment. This screen adds only the title bar.
        replaceFragment(R.id.fragment_container, CalendarFragment.newInstance());
    }
}
