/*
 * Hosts the following list as tabbed pages in a SwitchViewPager whose tabs come from
 * FollowingTabAdapter. A NotificationIndicatorView draws the tab strip for those pages. The title
 * bar's right button opens ForbiddenActivity.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.pager.FollowingTabAdapter;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.widget.NotificationIndicatorView;

public class FollowActivity extends BaseActivityVM {

    private FollowingTabAdapter pagerAdapter;
    private SwitchViewPager viewPager;
    private NotificationIndicatorView tabIndicator;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // The toolbar is set up before the views are looked up; neither step depends on the pager.
        initToolbar();
        initViews();
        setupViewPager();
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.my_follow);
        titleOptions.rightText = getString(R.string.already_forbidden);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void initViews() {
        viewPager = findViewById(R.id.home_view_pager);
        tabIndicator = findViewById(R.id.tab_layout);
    }

    @Override
    protected void onTitleRightClick() {
        ForbiddenActivity.start(this);
    }

    private void setupViewPager() {
        pagerAdapter = new FollowingTabAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        // Every callback in this listener is empty, so page changes trigger no extra work here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called last, after the pager already has its adapter.
        tabIndicator.setViewPager(viewPager);
    }
}
