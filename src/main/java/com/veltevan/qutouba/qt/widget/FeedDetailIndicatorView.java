/*
 * Tab strip that gives each tab content width, full height and a 14dp margin on both sides, in
 * place of the base class's tab layout params.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.widget.GLIndicatorView;

public class FeedDetailIndicatorView extends GLIndicatorView {

    private int itemMargin;


    public FeedDetailIndicatorView(Context context) {
        super(context);
    }

    public FeedDetailIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedDetailIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // Read by createTabLayoutParams; it stays 0 for any tab created before onInitialize has
        // run.
        itemMargin = DensityUtil.dp2px(14f);
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams(int position) {
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Margins add up between neighbours: two adjacent tabs sit 28dp apart, with 14dp at each
        // outer end.
        tabParams.leftMargin = itemMargin;
        tabParams.rightMargin = itemMargin;
        return tabParams;
    }

}
