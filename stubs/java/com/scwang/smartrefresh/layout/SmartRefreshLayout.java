// Stand-in for SmartRefreshLayout 1.x (obfuscated member names as the app calls them): pull-to-refresh and load-more around one content view.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.c.d;

/**
 * The first child is the content. Dragging it down past the header height and releasing (or
 * {@link #j()}) refreshes; dragging it up at its end, or scrolling it to its end, loads more.
 * The header sits above the content and both move by the drag offset.
 */
public class SmartRefreshLayout extends FrameLayout implements j {

    private final int headerHeight;
    private final int maxDragHeight;
    private final int touchSlop;
    private View content;
    private g header;
    private d refreshListener;
    private com.scwang.smartrefresh.layout.c.b loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore = true;
    private boolean noMoreData;
    private b state = b.None;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (100 * getResources().getDisplayMetrics().density);
        maxDragHeight = 2 * headerHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (autoLoadMore && !v.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** Sets the refresh header. */
    public void a(g header) {
        this.header = header;
        addView((View) header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        ((View) header).setTranslationY(-headerHeight);
    }

    /** Sets the refresh listener. */
    public void a(d listener) {
        refreshListener = listener;
    }

    /** Sets the load-more listener. */
    public void a(com.scwang.smartrefresh.layout.c.b listener) {
        loadMoreListener = listener;
    }

    /** Enables or disables load more. */
    public void b(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Whether scrolling the content to its end loads more; a drag up at the end always does. */
    public void c(boolean enabled) {
        autoLoadMore = enabled;
    }

    /** Marks that there is no more data to load; while set, nothing loads more. */
    public void f(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Finishes refreshing after delay ms. */
    public void c(int delay) {
        postDelayed(this::g, delay);
    }

    /** Finishes loading more after delay ms. */
    public void d(int delay) {
        postDelayed(this::h, delay);
    }

    /** Finishes refreshing: the header closes once it is done. */
    public void g() {
        if (state != b.Refreshing) {
            return;
        }
        setState(b.RefreshFinish);
        int delay = header == null ? 0 : header.a(this, true);
        postDelayed(() -> {
            moveSpinner(0, false);
            setState(b.None);
        }, delay);
    }

    /** Finishes loading more. */
    public void h() {
        if (state == b.Loading) {
            setState(b.None);
        }
    }

    /** Refreshes at once, as if the header had been pulled open. */
    public void j() {
        if (state == b.None) {
            startRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging) {
                    // The offset follows the finger one to one, capped at twice the header height;
                    // the library damps the drag instead.
                    moveSpinner(Math.min(Math.max((int) dy, 0), maxDragHeight), true);
                } else if (dy > touchSlop && state == b.None && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == b.ReleaseToRefresh) {
                        startRefresh();
                    } else {
                        moveSpinner(0, false);
                        setState(b.None);
                    }
                }
                break;
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        content.setTranslationY(offset);
        if (header != null) {
            ((View) header).setTranslationY(offset - headerHeight);
            header.a(isDragging, offset / (float) headerHeight, offset, headerHeight, maxDragHeight);
        }
        if (isDragging) {
            setState(offset >= headerHeight ? b.ReleaseToRefresh : b.PullDownToRefresh);
        }
    }

    private void startRefresh() {
        moveSpinner(headerHeight, false);
        setState(b.Refreshing);
        if (header != null) {
            header.a(this, headerHeight, maxDragHeight);
        }
        // With no one to finish it, a refresh ends at once.
        if (refreshListener != null) {
            refreshListener.a_(this);
        } else {
            g();
        }
    }

    /**
     * No footer is shown while loading, unlike the library, which slides in a load-more footer.
     */
    private void loadMore() {
        if (state == b.None && loadMoreEnabled && !noMoreData && loadMoreListener != null) {
            setState(b.Loading);
            loadMoreListener.a(this);
        }
    }

    private void setState(b newState) {
        b oldState = state;
        if (oldState != newState) {
            state = newState;
            if (header != null) {
                header.a(this, oldState, newState);
            }
        }
    }
}
