// Stand-in for the Android support library's GridLayoutManager: lays a RecyclerView's items in lines of spans, each item taking the spans its SpanSizeLookup gives.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, a span count below one is not rejected here.
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    int getSpanCount() {
        return spanCount;
    }

    /**
     * Without a lookup every item takes one span.
     */
    @Override
    int getSpanSize(int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }
}
