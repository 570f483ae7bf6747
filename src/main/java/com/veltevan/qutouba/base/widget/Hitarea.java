/*
 * A view that draws nothing and passes its own touch events on to a target view. Coordinates are
 * scaled so that a point's relative position in this view lands at the same relative position in
 * the target. The target comes from setTargetView, or is looked up by the ha_targetId attribute
 * among the ancestors on the first touch and then cached. Each event goes through findTargetView,
 * updateMatrix and transformEvent before dispatchTouchEvent on the target.
 */
package com.veltevan.qutouba.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.veltevan.qutouba.base.R;

public class Hitarea extends View {

    private static final int DEBUG_COLOR = 0x6696FFEA;
    private static final int NONE = -1;

    private boolean debug = false;
    private int targetId = NONE;
    private View targetView;
    private Matrix matrix;
    private float[] touchPoints;
    private float[] mappedPoints;

    public Hitarea(Context context) {
        this(context, null);
    }

    public Hitarea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hitarea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HitArea, defStyleAttr, 0);
        if (attributes != null) {
            if (attributes.hasValue(R.styleable.HitArea_ha_targetId)) {
                targetId = attributes.getResourceId(R.styleable.HitArea_ha_targetId, NONE);
            }
            if (attributes.hasValue(R.styleable.HitArea_ha_debug)) {
                debug = attributes.getBoolean(R.styleable.HitArea_ha_debug, false);
            }
            attributes.recycle();
        }
    }

    /**
     * super.draw is skipped, so neither background nor content is drawn; only the ha_debug fill
     * can appear.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        if (debug) {
            canvas.drawColor(DEBUG_COLOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        findTargetView();
        // Returning false when there is no target, or when the target is INVISIBLE or GONE, leaves
        // the event to the parent and to views underneath.
        if (targetView == null) {
            return false;
        }
        if (targetView.getVisibility() != VISIBLE) {
            return false;
        }
        updateMatrix();
        // The event is rescaled in place, so the same MotionEvent object now carries target
        // coordinates.
        transformEvent(event);
        return targetView.dispatchTouchEvent(event);
    }

    /**
     * 如果指定的targetId为-1，就不查找，否则从parent逐级向上查询。
     */
    private void findTargetView() {
        // Once a target is found or injected, the lookup never runs again; setTargetView is the
        // only way to replace it.
        if (targetView != null) {
            return;
        }
        if (targetId == NONE) {
            return;
        }
        View target = this;
        // Each step moves one ancestor up and searches that ancestor's whole subtree, so the
        // nearest ancestor holding the id wins. The loop stops at a match, at a parent that is not
        // a View, or after it has searched the root view.
        do {
            ViewParent p = target.getParent();
            if (p != null && p instanceof View) {
                target = (View) p;
                targetView = target.findViewById(targetId);
                if (targetView != null) {
                    break;
                }
            } else {
                break;
            }
        } while (target != getRootView());
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    private void transformEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            event.transform(matrix);
        } else {
            // Without MotionEvent.transform, the location is mapped through the same matrix by
            // hand; both arrays are allocated once and reused.
            if (touchPoints == null) {
                touchPoints = new float[2];
                mappedPoints = new float[2];
            }
            touchPoints[0] = event.getX();
            touchPoints[1] = event.getY();
            matrix.mapPoints(mappedPoints, touchPoints);
            event.setLocation(mappedPoints[0], mappedPoints[1]);
        }
    }

    private void updateMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        // Each axis scales by target size over own size. A 100x50 hit area with a 200x100 target
        // gives 2 and 2, so a touch at (30,10) reaches the target as (60,20).
        float scaleWidth = targetView.getMeasuredWidth() * 1f / getMeasuredWidth();
        float scaleHeight = targetView.getMeasuredHeight() * 1f / getMeasuredHeight();
        matrix.setScale(scaleWidth, scaleHeight);
    }

    /**
     * Fits desiredSize to the parent's spec. UNSPECIFIED keeps it, AT_MOST caps it (desired 0 with
     * a limit of 300 gives 0), and EXACTLY takes the spec size.
     */
    private static int resolveMeasureSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = resolveMeasureSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int h = resolveMeasureSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
}
