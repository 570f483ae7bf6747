// Stand-in for the Android support library's ViewPager: side-by-side pages from a PagerAdapter, switched by code or a horizontal drag.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private PagerAdapter adapter;
    private PageTransformer transformer;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo info : items) {
                this.adapter.destroyItem(this, info.position, info.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // Pages are drawn in the order they were added, whichever order is asked for.
        this.transformer = transformer;
    }

    public void setOffscreenPageLimit(int limit) {
        // Limits below 1 are kept here; the support library raises them to 1.
        offscreenPageLimit = limit;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * The page shows at the next layout, without an animation either way.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A null adapter throws here, where the support library returns without effect for a null
        // or empty adapter.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != currentItem) {
            currentItem = item;
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
        requestLayout();
    }

    private void dataSetChanged() {
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo info = it.next();
            int position = adapter.getItemPosition(info.object);
            if (position == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, info.position, info.object);
                it.remove();
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                // The current item does not follow a moved page here; the support library moves it
                // to the page's new position.
                info.position = position;
            }
        }
        adapter.finishUpdate(this);
        setCurrentItem(currentItem, false);
    }

    /**
     * Keeps the pages within offscreenPageLimit of the current one, dropping the others.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo info = it.next();
            if (info.position < first || info.position > last) {
                adapter.destroyItem(this, info.position, info.object);
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
            }
        }
        ItemInfo current = infoForPosition(currentItem);
        adapter.setPrimaryItem(this, currentItem, current == null ? null : current.object);
        adapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int getClientWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = infoForChild(child);
            if (info != null) {
                int left = getPaddingLeft() + info.position * width;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!dragging) {
            scrollToX(currentItem * width);
        }
    }

    /**
     * Scrolls to x and tells the listeners and the transformer where the pages now stand.
     */
    private void scrollToX(int x) {
        scrollTo(x, 0);
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int position = x / width;
        int offsetPixels = x - position * width;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
        }
        if (transformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                transformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - x) / width);
            }
        }
    }

    private void setScrollState(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        // Direction 0 can give true here; the support library answers false.
        return direction < 0 ? getScrollX() > 0 : getScrollX() < (adapter.getCount() - 1) * getClientWidth();
    }

    /**
     * True when a view under (x, y) inside v can itself scroll horizontally in the given direction,
     * so the drag is left to it.
     */
    private boolean childCanScroll(View v, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int childX = x + group.getScrollX() - child.getLeft();
                int childY = y + group.getScrollY() - child.getTop();
                if (childX >= 0 && childX < child.getWidth() && childY >= 0 && childY < child.getHeight()
                        && (child.canScrollHorizontally(direction) || childCanScroll(child, direction, childX, childY))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                int direction = dx > 0 ? -1 : 1;
                // The support library needs horizontal travel above twice the vertical before it
                // takes the drag; here exceeding it is enough.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && canScrollHorizontally(direction)
                        && !childCanScroll(this, direction, (int) ev.getX(), (int) ev.getY())) {
                    startDrag(ev.getX());
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * getClientWidth();
                    scrollToX(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))));
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Fling speed is not weighed here; the support library also uses velocity and
                    // drag distance to pick the page.
                    dragging = false;
                    setScrollState(SCROLL_STATE_IDLE);
                    // The page most in view becomes the current one.
                    setCurrentItem(Math.round((float) getScrollX() / getClientWidth()), true);
                }
                break;
        }
        return true;
    }
}
