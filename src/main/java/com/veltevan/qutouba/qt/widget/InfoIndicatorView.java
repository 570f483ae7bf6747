/*
 * Tab strip for a ViewPager in which each inflated tab carries a title and an indicator image.
 * Tabs are added one position at a time, and each switches the pager to its own page on click.
 * Their title and indicator views are appended to two lists, so list index equals order of
 * addition, and selectTab and setIndicatorVisible look tabs up by that index.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.widget.GLIndicatorView;
import com.veltevan.qutouba.qt.R;

import java.util.ArrayList;
import java.util.List;

public class InfoIndicatorView extends GLIndicatorView {

    /**
     * The capacity of 3 is only a starting size; both lists grow if more tabs are added.
     */
    private List<TextView> titleViews = new ArrayList<>(3);
    private List<ImageView> indicatorViews = new ArrayList<>(3);

    public InfoIndicatorView(Context context) {
        super(context);
    }

    public InfoIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addTab(final int position) {
        // Inflated with no parent, so its root layout params are dropped; createTabLayoutParams
        // supplies them in addView.
        View tabLayout = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_has_indicator_layout, null);
        TextView titleView = tabLayout.findViewById(R.id.text);
        ImageView indicatorView = tabLayout.findViewById(R.id.indicator);
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        // The adapter must already be set on viewPager, since the title is read from it here.
        titleView.setText(viewPager.getAdapter().getPageTitle(position));

        titleViews.add(titleView);
        indicatorViews.add(indicatorView);

        addView(tabLayout, createTabLayoutParams(position));
    }

    @Override
    public void selectTab(int selectedIndex) {
        int N = titleViews.size();
        for (int i = 0; i < N; i++) {
            // Only title views take selection state; indicator visibility is left to
            // setIndicatorVisible.
            titleViews.get(i).setSelected(selectedIndex == i);
        }
    }

    public void setIndicatorVisible(int position, int unreadCount) {
        // A negative unreadCount also shows the dot, and a position with no tab throws
        // IndexOutOfBoundsException.
        ImageView view = indicatorViews.get(position);
        if (view != null) {
            // 传入 0 时隐藏指示点，其余值显示
            view.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

}
