// Stand-in for the Android support library's DividerItemDecoration: draws a drawable after each item of a RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private final int orientation;
    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        // Unlike the library, which takes the theme's list divider, there is no divider until
        // setDrawable, so offsets and drawing fail without it.
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Each divider fills the offset just after its item, across the list's padded width or height.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
