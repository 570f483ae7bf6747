/*
 * Vertical layout made of a reply bar, inflated from the required rpl_layout attribute, and a
 * bottom FrameLayout that starts hidden and is sized to the soft keyboard's height. On each
 * measure it records its parent's height. Once two different heights are known, their difference
 * is taken as the keyboard height and applied to the bottom area on a later message. It also keeps
 * a keyboard-shown flag for ReplyPanelController and uses its own visibility as the panel-showing
 * state.
 */
package com.veltevan.qutouba.common.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.R;

import java.util.HashSet;
import java.util.Set;

public class YXReplyPanelLayout extends LinearLayout {

    private static final String TAG = "YXKeepBottomLayout";

    private int layoutRes;
    private View barLayout;
    private ViewGroup bottomLayout;
    private boolean keyboardShown;

    /**
     * Every constructor takes attributes, since the bar layout comes from rpl_layout.
     */
    public YXReplyPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // The array is recycled before the check, so a missing attribute still releases it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.YXReplyPanelLayout);
        layoutRes = typedArray.getResourceId(R.styleable.YXReplyPanelLayout_rpl_layout, 0);
        typedArray.recycle();
        setOrientation(VERTICAL);
        // Zero means the attribute is missing, and construction fails rather than leave the layout
        // without a bar.
        if (layoutRes == 0) {
            throw new RuntimeException("YXReplyPanelLayout rpl_layout can't be 0!");
        }
        ensureViews();
    }

    public View getBarLayout() {
        return barLayout;
    }

    public ViewGroup getBottomLayout() {
        return bottomLayout;
    }

    private void ensureViews() {
        // Runs from the constructor and again from every onMeasure; a non-null bar marks the views
        // as already built.
        if (barLayout != null) {
            return;
        }
        barLayout = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        bottomLayout = new FrameLayout(getContext());
        addView(barLayout);
        // Starts at two fifths of the screen height; onMeasure sets the keyboard height once this
        // layout has seen two parent heights.
        addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, resolveMeasuredHeight(calcPanelHeight(getContext())));
        bottomLayout.setVisibility(GONE);
    }

    /**
     * Parent heights measured by this layout only, so another screen's, or those from before a
     * rotation rebuilt this screen, are never taken for the keyboard's.
     */
    private Set<Integer> measuredHeights = new HashSet<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureViews();

        // Assumes the parent is a View. Zero heights, such as those before the parent's first
        // layout, are not recorded.
        View rootView = (View) getParent();
        if (rootView.getHeight() != 0) {
            measuredHeights.add(rootView.getHeight());
        }
        Log.d(TAG, "onMeasure:" + measuredHeights);

        // Zero until two distinct heights are known, and the gap between them after that.
        int measuredHeight = resolveMeasuredHeight(0);
        if (measuredHeight == 0) {
            return;
        }
        // The bottom area is resized only while it is shown.
        if (bottomLayout.getVisibility() == GONE) {
            return;
        }
        if (bottomLayout.getLayoutParams().height != measuredHeight) {
            // Deferred with post rather than set during measure, because changing layout params
            // would request a new layout in the middle of this pass. The same runnable is reused,
            // so posting again only updates its target height.
            heightUpdater.setHeight(measuredHeight);
            post(heightUpdater);
        }
    }

    private LayoutHeightUpdater heightUpdater = new LayoutHeightUpdater();

    private class LayoutHeightUpdater implements Runnable {
        private int height;

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            // Checks again because the height may already have changed since the runnable was
            // posted.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private int calcPanelHeight(Context context) {
        // Divides before multiplying, so a 1921 px screen gives 384 * 2 = 768.
        return DensityUtil.getScreenHeight(context) / 5 * 2;
    }

    // Difference between the tallest and shortest parent heights seen so far,
    // or the default while fewer than two heights are known.
    private int resolveMeasuredHeight(int defaultValue) {
        if (measuredHeights.size() < 2) {
            return defaultValue;
        }
        int value = 0;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Integer integer : measuredHeights) {
            max = Math.max(integer, max);
            min = Math.min(integer, min);
        }
        // Only the extremes are kept, so the set stays at two entries and later heights can only
        // widen the gap. Example: heights 1920, 1400 and 1100 leave {1100, 1920} and give 820 with
        // onMeasure's default of 0; a gap smaller than the default returns the default.
        measuredHeights.clear();
        measuredHeights.add(min);
        measuredHeights.add(max);
        value = max - min;
        return Math.max(value, defaultValue);
    }

    /**
     * Only a flag read by ReplyPanelController; it does not show anything by itself.
     */
    public void setKeyboardShown() {
        keyboardShown = true;
    }

    public void setKeyboardHidden() {
        keyboardShown = false;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Hides the whole layout, bar included; this visibility is what isPanelShowing reports.
     */
    public void hidePanel() {
        setVisibility(View.GONE);
    }

    public void showPanel() {
        setVisibility(View.VISIBLE);
    }

    public boolean isPanelShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
