/*
 * Adds item spacing along one axis: each item gets half the spacing on both sides, and the first
 * and last items get the full spacing on their outer side. Between neighbours the two halves add
 * up to the full spacing, so inner gaps and outer edges match.
 */
package com.veltevan.qutouba.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>Description: Item之间的间隙</>
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean horizontal;

    public SpacingItemDecoration(int spacing) {
        this(spacing, false);
    }

    /**
     * @param spacing 间距
     * @param horizontal 是否水平
     */
    public SpacingItemDecoration(int spacing, boolean horizontal) {
        // Stored halved with integer division; an odd spacing such as 15 becomes 7, giving gaps
        // and edges of 14.
        this.spacing = spacing / 2;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (horizontal) {
            outRect.left = spacing;
            outRect.right = spacing;
            int index = parent.getChildLayoutPosition(view);
            // With a single item, only the first-item branch runs, so its trailing side keeps just
            // half the spacing.
            if (index == 0) {
                //first
                outRect.left = spacing * 2;
            } else if (index == parent.getAdapter().getItemCount() - 1) {
                //last
                outRect.right = spacing * 2;
            }
        } else {
            outRect.top = spacing;
            outRect.bottom = spacing;
            int index = parent.getChildLayoutPosition(view);
            if (index == 0) {
                //first
                outRect.top = spacing * 2;
            } else if (index == parent.getAdapter().getItemCount() - 1) {
                //last
                outRect.bottom = spacing * 2;
            }
        }
    }
}
