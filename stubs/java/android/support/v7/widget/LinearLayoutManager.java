// Stand-in for the Android support library's LinearLayoutManager: lays a RecyclerView's items in one vertical or horizontal line.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Items always run from the start; the app never asks for a reversed layout.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Unlike the library, this fails before the manager is set on a list.
        recyclerView.scrollToPositionWithOffset(position, offset);
    }
}
