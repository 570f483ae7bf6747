// Stand-in for the Android support library's RecyclerView: binds all of an adapter's items as its children, in order, in one scrolling list or grid.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    private static final int IN_VIEW = Integer.MIN_VALUE;

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                // The item is rebound at once, not on the next layout as in the library.
                recyclerView.bind(position);
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int itemViewType;
        final Rect offsets = new Rect();
        int lineStart;
        int crossStart;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Items are the RecyclerView's children in adapter order, so the position is the child
         * index; NO_POSITION once the item is no longer shown.
         */
        public final int getAdapterPosition() {
            if (!(itemView.getParent() instanceof RecyclerView)) {
                return NO_POSITION;
            }
            return ((RecyclerView) itemView.getParent()).indexOfChild(itemView);
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public abstract boolean canScrollVertically();

        int getSpanCount() {
            return 1;
        }

        int getSpanSize(int position) {
            return 1;
        }
    }

    public static class State {
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Rect itemOffsets = new Rect();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private Adapter adapter;
    private LayoutManager layout;
    private int contentLength;
    private int pendingPosition = NO_POSITION;
    private int pendingOffset;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float downMotion;
    private float lastMotion;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        // Unlike the library, a null adapter fails here, and an adapter notifies only the last
        // list it was set on.
        adapter.recyclerView = this;
        scrollTo(0, 0);
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public int getChildLayoutPosition(View child) {
        return indexOfChild(child);
    }

    private void bindAll() {
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            bind(position);
        }
        while (holders.size() > count) {
            holders.remove(count);
            removeViewAt(count);
        }
        requestLayout();
    }

    /**
     * Binds the item at position, reusing the holder there when its view type still matches.
     */
    @SuppressWarnings("unchecked")
    private void bind(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.itemViewType != type) {
            if (holder != null) {
                holders.remove(position);
                removeViewAt(position);
            }
            holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holders.add(position, holder);
            addView(holder.itemView, position);
        }
        adapter.onBindViewHolder(holder, position);
    }

    private boolean isVertical() {
        // Without a layout manager the list acts as vertical, where the library lays out nothing.
        return layout == null || layout.canScrollVertically();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Along the scrolling axis an item takes its own size, or with MATCH_PARENT the list's.
     */
    private static int scrollingAxisSpec(int parentSpec, int used, int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - used), MeasureSpec.getMode(parentSpec));
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Items fill lines across the list, each taking its span size out of the layout's span count,
     * and the lines follow one another along the scrolling axis.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spanCount = layout == null ? 1 : layout.getSpanCount();
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - (vertical ? paddingWidth : paddingHeight));
        int lineStart = 0;
        int lineLength = 0;
        int lineBreadth = 0;
        int breadth = 0;
        int span = spanCount;
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            View child = holder.itemView;
            Rect offsets = holder.offsets;
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(itemOffsets, child, this, state);
                offsets.left += itemOffsets.left;
                offsets.top += itemOffsets.top;
                offsets.right += itemOffsets.right;
                offsets.bottom += itemOffsets.bottom;
            }
            int spanSize = layout == null ? 1 : layout.getSpanSize(position);
            if (span + spanSize > spanCount) {
                lineStart += lineLength;
                lineLength = 0;
                lineBreadth = 0;
                span = 0;
            }
            holder.lineStart = lineStart;
            holder.crossStart = crossSize * span / spanCount;
            span += spanSize;
            int cellSpec = MeasureSpec.makeMeasureSpec(crossSize * spanSize / spanCount, MeasureSpec.getMode(crossSpec));
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int usedWidth = offsets.left + offsets.right + lp.leftMargin + lp.rightMargin;
            int usedHeight = offsets.top + offsets.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, usedWidth, lp.width), scrollingAxisSpec(heightSpec, paddingHeight + usedHeight, lp.height));
                lineLength = Math.max(lineLength, child.getMeasuredHeight() + usedHeight);
                lineBreadth += child.getMeasuredWidth() + usedWidth;
            } else {
                child.measure(scrollingAxisSpec(widthSpec, paddingWidth + usedWidth, lp.width), getChildMeasureSpec(cellSpec, usedHeight, lp.height));
                lineLength = Math.max(lineLength, child.getMeasuredWidth() + usedWidth);
                lineBreadth += child.getMeasuredHeight() + usedHeight;
            }
            breadth = Math.max(breadth, lineBreadth);
        }
        contentLength = lineStart + lineLength + (vertical ? paddingHeight : paddingWidth);
        breadth += vertical ? paddingWidth : paddingHeight;
        setMeasuredDimension(resolveSize(vertical ? breadth : contentLength, widthSpec),
                resolveSize(vertical ? contentLength : breadth, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            Rect offsets = holder.offsets;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int main = (vertical ? getPaddingTop() : getPaddingLeft()) + holder.lineStart;
            int cross = (vertical ? getPaddingLeft() : getPaddingTop()) + holder.crossStart;
            int left = (vertical ? cross : main) + offsets.left + lp.leftMargin;
            int top = (vertical ? main : cross) + offsets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (pendingPosition != NO_POSITION && pendingPosition < getChildCount()) {
            scrollToPending();
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        pendingPosition = NO_POSITION;
    }

    @Override
    protected void onDraw(Canvas c) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(c, this, state);
        }
    }

    private int getScrollRange() {
        return Math.max(0, contentLength - (isVertical() ? getHeight() : getWidth()));
    }

    /**
     * Scrolls only along the list, within its content.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Unlike the library, which ignores scrollTo, an absolute scroll works here, kept within
        // the content.
        int range = getScrollRange();
        if (isVertical()) {
            super.scrollTo(0, Math.max(0, Math.min(range, y)));
        } else {
            super.scrollTo(Math.max(0, Math.min(range, x)), 0);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? contentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? super.computeHorizontalScrollRange() : contentLength;
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, IN_VIEW);
    }

    /**
     * The scroll waits for the next layout, when the items have their places.
     */
    void scrollToPositionWithOffset(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        requestLayout();
    }

    /**
     * Scrolls so the item at position starts pendingOffset pixels after the list's padding, or
     * with IN_VIEW, as little as brings it into view.
     */
    private void scrollToPending() {
        View child = getChildAt(pendingPosition);
        boolean vertical = isVertical();
        int start = vertical ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft();
        int scroll = start - pendingOffset;
        if (pendingOffset == IN_VIEW) {
            int end = vertical ? child.getBottom() + getPaddingBottom() - getHeight() : child.getRight() + getPaddingRight() - getWidth();
            scroll = Math.max(end, Math.min(start, vertical ? getScrollY() : getScrollX()));
        }
        scroller.abortAnimation();
        if (vertical) {
            scrollTo(0, scroll);
        } else {
            scrollTo(scroll, 0);
        }
    }

    /**
     * Unlike the library, which moves its children and keeps its own scroll at zero, this scrolls
     * the view itself, so child positions stay fixed.
     */
    private void scrollByMain(int delta) {
        if (isVertical()) {
            scrollBy(0, delta);
        } else {
            scrollBy(delta, 0);
        }
    }

    private float motion(MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    private boolean canScrollAlong(int direction) {
        return isVertical() ? canScrollVertically(direction) : canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(ev);
                // A touch during a fling stops it and takes over the scrolling.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(motion(ev));
                break;
            default:
                stopDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(ev);
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float current = motion(ev);
                startDragPastSlop(current);
                if (dragging) {
                    scrollByMain((int) (lastMotion - current));
                    lastMotion = current;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        int range = getScrollRange();
                        boolean vertical = isVertical();
                        scroller.fling(getScrollX(), getScrollY(), vertical ? 0 : (int) -velocity, vertical ? (int) -velocity : 0,
                                0, vertical ? 0 : range, 0, vertical ? range : 0);
                        postInvalidateOnAnimation();
                    }
                }
                stopDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    /**
     * Starts dragging once the touch has moved past the slop towards content that can follow it.
     */
    private void startDragPastSlop(float current) {
        float moved = current - downMotion;
        if (!dragging && Math.abs(moved) > touchSlop && canScrollAlong(moved > 0 ? -1 : 1)) {
            dragging = true;
            lastMotion = current;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void stopDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
