/*
 * Shows the user's notifications as pages in a SwitchViewPager. NotificationTabAdapter supplies
 * the pages, and NotificationIndicatorView draws their tabs. launch passes a boolean under the
 * "data" extra; readIntentData stores it before initPager runs, and initPager uses it to open the
 * system tab directly. The title bar's right text opens an action sheet that clears the messages
 * of whichever page is showing, choosing the clear call by the fragment's concrete type.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.pager.NotificationTabAdapter;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.notification.FeedNotificationFragment;
import com.veltevan.qutouba.qt.fragment.notification.SysNotificationFragment;
import com.veltevan.qutouba.qt.widget.NotificationIndicatorView;

/**
 *
 * 我的通知
 *
 */
public class NotificationActivity extends BaseActivityVM {

    private SwitchViewPager viewPager;
    private NotificationIndicatorView indicatorView;

    private NotificationTabAdapter pagerAdapter;

    /**
     * Read from the "data" extra; stays false when the Intent or the extra is absent.
     */
    private boolean showSystemTab;

    /**
     * Same as launch(context, false): no setCurrentItem call is made, so the pager stays on its
     * initial page.
     */
    public static void launch(Context context) {
        launch(context, false);
    }

    public static void launch(Context context, boolean showSystemTab) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationActivity.class);
        intent.putExtra("data", showSystemTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Must run before initPager, which reads showSystemTab to pick the starting page.
        readIntentData();
        initViews();
        initTitleBar();
        initPager();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        showSystemTab = intent.getBooleanExtra("data", false);
    }

    private void initViews() {
        viewPager = findViewById(R.id.home_view_pager);
        indicatorView = findViewById(R.id.tab_layout);
    }

    private void initTitleBar() {
        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.my_notification);
        option.rightText = getString(R.string.clear_empty);
        initTitleBarById(R.id.tool_bar, option);
    }

    /**
     * The fragment for the current page is looked up once, when the sheet opens, and captured by
     * the listener, so the clear acts on the page that was showing at that moment.
     */
    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();

        final BaseFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        // No fragment at the current index means there is nothing to clear, so no sheet is shown.
        if (fragment == null) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        // The sheet has a single item with id 0, which is the id the listener below matches on.
        dialog.addItemWithColor(0, getString(R.string.clear_all_message), R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                super.onItemClick(view, position, item);
                dialog.dismiss();
                // Dismisses first, then clears on the clear item; only the two known fragment
                // types react, and any other fragment is ignored.
                if (item.id == 0) {
                    clearFragmentNotifications(fragment);
                }
            }
        });
        dialog.show();
    }

    private void clearFragmentNotifications(BaseFragment fragment) {
        if (fragment instanceof FeedNotificationFragment) {
            ((FeedNotificationFragment) fragment).clearNotifications();
            return;
        }
        if (fragment instanceof SysNotificationFragment) {
            ((SysNotificationFragment) fragment).clearNotices();
            return;
        }
    }

    private void initPager() {
        // Created before the pager and the indicator are wired, since both are fed from this
        // adapter.
        pagerAdapter = new NotificationTabAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive rather than destroyed when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // All three callbacks are empty, so a page change triggers nothing beyond the indicator's
        // own binding.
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
        indicatorView.setViewPager(viewPager);
        pagerAdapter.setupIndicators(indicatorView);

        // Passing false for smoothScroll jumps straight to the system tab without a scroll
        // animation when the screen opens.
        if (showSystemTab) {
            viewPager.setCurrentItem(NotificationTabAdapter.NotificationTab.SYSTEM.index, false);
        }
    }
}
