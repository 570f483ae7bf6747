/*
 * An image view whose measured height is always its width divided by ratio, with both dimensions
 * passed to the superclass as exact.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 固定比例的图片
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * 宽高比例 高度=宽度/ratio
     */
    private float ratio = 1.0f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置宽高的比例因子
     *
     * @param ratio 宽高比例
     */
    public void setRatio(float ratio) {
        // This does not request a new layout; the new ratio applies from the next measure.
        this.ratio = ratio;
    }

    /**
     * 固定宽高比例
     *
     * @param widthMeasureSpec  父View给的宽
     * @param heightMeasureSpec 父View给的高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width size is used whatever its mode, so AT_MOST and UNSPECIFIED are
        // treated as exact too. Example: width 300 and ratio 1.5 give a height of 200.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY));
    }
}
