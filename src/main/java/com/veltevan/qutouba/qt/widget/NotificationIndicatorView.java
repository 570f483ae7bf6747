/*
 * Tab strip that builds each tab in code as a RelativeLayout holding a centered, clickable title
 * TextView styled from the base textSize and textColor. The titles are kept in a list in the order
 * the tabs are added. selectTab toggles their selected state, and setTabDrawables puts compound
 * drawables on them by that same index.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.widget.GLIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NotificationIndicatorView extends GLIndicatorView {

    private List<TextView> titleViews = new ArrayList<>(2);

    public NotificationIndicatorView(Context context) {
        super(context);
    }

    public NotificationIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addTab(final int position) {
        RelativeLayout tabLayout = new RelativeLayout(getContext());
        // addView below is called without params, so the tab keeps the ones set here.
        tabLayout.setLayoutParams(createTabLayoutParams(position));

        TextView titleView = new TextView(getContext());
        // textSize is applied as raw pixels, not as scaled sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(viewPager.getAdapter().getPageTitle(position));
        titleView.setTextColor(textColor);
        titleView.setCompoundDrawablePadding(DensityUtil.dp2px(6f));
        titleView.setGravity(getTabGravity(position));
        // Only the title carries the listener, so taps on the tab's empty space beside the text do
        // not switch pages.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabLayout.addView(titleView, textLayoutParams);

        titleViews.add(titleView);

        addView(tabLayout);
    }

    @Override
    public void setTabDrawables(int position, int leftDrawableId, int topDrawableId, int rightDrawableId, int bottomDrawableId) {
        // Throws IndexOutOfBoundsException for a position with no tab; a drawable id of 0 leaves
        // that side without a drawable.
        TextView textView = titleViews.get(position);
        if (textView == null) {
            return;
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId, rightDrawableId, bottomDrawableId);
    }

    @Override
    public void selectTab(int selectedIndex) {
        int N = titleViews.size();
        for (int i = 0; i < N; i++) {
            titleViews.get(i).setSelected(selectedIndex == i);
        }
    }

}
