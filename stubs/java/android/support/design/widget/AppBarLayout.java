// Stand-in for the Android design library's AppBarLayout: a vertical bar that tells its listeners how far it has scrolled out of view.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateOffset();
        }
    };
    // Offsets are 0 or less, so the first update is always told.
    private int offset = 1;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * The whole bar scrolls away.
     */
    public int getTotalScrollRange() {
        // Unlike the library, which adds up the scroll ranges of children with scroll flags, this
        // stub lets the whole height scroll away.
        return getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateOffset();
    }

    /**
     * The bar sits at the top of what its ancestors scroll, so the offset is minus their scroll,
     * down to minus the total scroll range.
     */
    private void updateOffset() {
        int scrolled = 0;
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            scrolled += ((View) parent).getScrollY();
        }
        int newOffset = -Math.min(scrolled, getTotalScrollRange());
        if (newOffset != offset) {
            offset = newOffset;
            for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
                listener.onOffsetChanged(this, newOffset);
            }
        }
    }
}
