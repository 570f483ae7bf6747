/*
 * Tab strip whose first tab is aligned to the left edge and whose fourth tab is aligned to the
 * right edge, with the sliding indicator shifted by a 16dp edge margin to match. updateOffset
 * replaces the base indicator position, computing indicatorOffset from the base class's tabWidth.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.widget.GLIndicatorView;

public class MarketIndicatorView extends GLIndicatorView {

    private int edgeMargin;

    public MarketIndicatorView(Context context) {
        super(context);
    }

    public MarketIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
    }

    @Override
    protected int getTabGravity(int position) {
        if (position == 0) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (position == 3) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        return super.getTabGravity(position);
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Sets the edge margin to 16dp after the base spacing is computed.
        edgeMargin = DensityUtil.dp2px(16f);
    }

    @Override
    protected void updateOffset(int position, float positionOffset) {
        // With tabWidth 100 and edgeMargin 16, position 0 at offset 1 gives 116, matching
        // position 1 at offset 0 (100 + 0 + 16), so the indicator does not jump.
        if (position == 0) {
            // Position 0 grows from 0 to tabWidth + edgeMargin across the swipe, taking in the
            // margin; later positions add it as a constant. For example, position 2 at offset 0.5
            // with tabWidth 100 gives 200 + 50 + 16 = 266. edgeMargin is 0 until updateLayout has
            // run.
            indicatorOffset = positionOffset * (tabWidth + edgeMargin);
        } else {
            indicatorOffset = tabWidth * position + tabWidth * positionOffset + edgeMargin;
        }
    }

}
