/*
 * An image view that keeps a width:height ratio from ri_ratio_width and ri_ratio_height. After
 * normal measuring it derives one side from the other, as chosen by ri_standard.
 */
package com.veltevan.qutouba.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veltevan.qutouba.base.R;

/**
 * Description:宽高比 ImageView
 */
public class RatioImage extends AppCompatImageView {

    private static final int MODE_WIDTH = 0;
    private static final int MODE_HEIGHT = 1;

    /**
     * Both ratios default to 1, which gives a square.
     */
    private float ratioWidth;
    private float ratioHeight;
    private int standard;

    public RatioImage(Context context) {
        this(context, null);
    }

    public RatioImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioImage, defStyleAttr, 0);
        if (attributes != null) {
            ratioWidth = attributes.getFloat(R.styleable.RatioImage_ri_ratio_width, 1.0f);
            ratioHeight = attributes.getFloat(R.styleable.RatioImage_ri_ratio_height, 1.0f);
            // 0 derives the height from the width and 1 derives the width from the height; any
            // other value keeps the measured size unchanged.
            standard = attributes.getInt(R.styleable.RatioImage_ri_standard, 0);
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        switch (standard) {
            case MODE_WIDTH:
                // With a 16:9 ratio, a width of 320 gives a height of 180; the cast truncates
                // fractions. The parent's height spec is ignored here.
                h = (int) ((w / ratioWidth) * ratioHeight);
                break;
            case MODE_HEIGHT:
                w = (int) ((h / ratioHeight) * ratioWidth);
                break;
        }
        setMeasuredDimension(w, h);
    }
}
