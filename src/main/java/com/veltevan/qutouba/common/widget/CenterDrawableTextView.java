/*
 * Draws a text view with its text and first compound drawable centered together: each draw first
 * lets CompoundDrawableCenter set the gravity and shift the canvas, then runs the normal TextView
 * drawing.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * description: 水平垂直居中
 */
public class CenterDrawableTextView extends AppCompatTextView {
    public CenterDrawableTextView(Context context) {
        super(context);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This must come before super.onDraw, because the canvas translation it applies is what
        // moves the text and drawable that the superclass then draws.
        CompoundDrawableCenter.centerCompoundDrawable(this, canvas);
        super.onDraw(canvas);
    }
}
