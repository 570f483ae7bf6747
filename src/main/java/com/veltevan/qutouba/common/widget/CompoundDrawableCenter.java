/*
 * Centers a TextView's text and one compound drawable as a group during drawing. It takes the
 * first non-null drawable in left, top, right, bottom order and sets the view's gravity to pack
 * the content against that side. It then translates the canvas by half the space left over on that
 * axis. The translation is not undone here, so everything drawn on that canvas afterwards is
 * shifted; CenterDrawableTextView calls this before super.onDraw for that reason.
 */
package com.veltevan.qutouba.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * description: 将compound drawable与文字一起居中绘制
 */
public final class CompoundDrawableCenter {

    /**
     * These indices follow the left, top, right, bottom order of the array that
     * getCompoundDrawables returns.
     */
    static final int INDEX_LEFT = 0;

    static final int INDEX_TOP = 1;

    static final int INDEX_RIGHT = 2;

    static final int INDEX_BOTTOM = 3;

    /**
     * The gravity argument selects the axis. For left and right, the content width is the whole
     * text measured as one line plus the drawable's intrinsic width, the drawable padding and both
     * horizontal paddings. For top and bottom, it is a single line's ascent-to-descent height plus
     * the drawable's intrinsic height, the drawable padding and both vertical paddings. Multi-line
     * text is therefore still measured as a single line.
     */
    private static void centerDrawable(TextView textView, Canvas canvas, Drawable drawable, int gravity) {
        float translateLength;
        float drawableRealLength;

        int padding = textView.getCompoundDrawablePadding();

        switch (gravity) {
            case Gravity.LEFT: {
                //DrawableLeft
                drawableRealLength =
                        textView.getPaint().measureText(textView.getText().toString())
                                + drawable.getIntrinsicWidth()
                                + padding
                                + textView.getPaddingLeft()
                                + textView.getPaddingRight();

                // Example: view width 300, text width 100, drawable 24, drawable padding 8, side
                // paddings 10 and 10 give 152, so the canvas shifts (300 - 152) / 2 = 74 to the
                // right.
                canvas.translate((textView.getWidth() - drawableRealLength) / 2, 0);
            }
            break;
            case Gravity.TOP: {
                //DrawableTop
                Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                //drawable真正占的空间=textView文字行距+图片高度+图片和文字间隔+textview的paddingTop+textview的paddingBottom
                drawableRealLength =
                        (fontMetrics.descent - fontMetrics.ascent)
                                + drawable.getIntrinsicHeight()
                                + padding
                                + textView.getPaddingTop()
                                + textView.getPaddingBottom();

                //TextView的gravity是顶部，向下偏移
                translateLength = (textView.getHeight() - drawableRealLength) / 2;
                // Example: view height 200, line height 20, drawable 48, drawable padding 8 and no
                // vertical padding give 76, so the content moves (200 - 76) / 2 = 62 down.
                canvas.translate(0, translateLength);

            }
            break;
            case Gravity.RIGHT: {
                //DrawableRight
                drawableRealLength =
                        textView.getPaint().measureText(textView.getText().toString())
                                + drawable.getIntrinsicWidth()
                                + padding
                                + textView.getPaddingLeft()
                                + textView.getPaddingRight();

                //TextView的gravity是区域右边，偏移量为负，表示为drawableRight预留的位置
                translateLength = -(textView.getWidth() - drawableRealLength) / 2;
                // With the same numbers as the left case (width 300, content 152), the shift is
                // -74, moving right-packed content 74 to the left.
                canvas.translate(translateLength, 0);
            }
            break;
            case Gravity.BOTTOM: {
                //DrawableBottom
                Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                //drawable真正占的空间=textView文字行距+图片高度+图片和文字间隔+textview的paddingTop+textview的paddingBottom
                drawableRealLength =
                        (fontMetrics.descent - fontMetrics.ascent)
                                + drawable.getIntrinsicHeight()
                                + padding
                                + textView.getPaddingTop()
                                + textView.getPaddingBottom();
                //TextView的gravity是底部，向上偏移，偏移量为负
                translateLength = -(textView.getHeight() - drawableRealLength) / 2;
                // Example: height 200 and content 76 give a shift of -62, so bottom-packed content
                // moves up to the middle.
                canvas.translate(0, translateLength);
            }
            break;
            default: {
                break;
            }
        }

    }

    /**
     * 绘制文本矫正为中间位置
     *
     * @param textView 要绘制的TextView
     * @param canvas   画布
     */
    public static void centerCompoundDrawable(TextView textView, Canvas canvas) {
        Drawable[] drawables = textView.getCompoundDrawables();

        if (drawables != null) {
            if (drawables[INDEX_LEFT] != null) {
                //只处理第一个存在的drawable
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                centerDrawable(textView, canvas, drawables[INDEX_LEFT], Gravity.LEFT);

            } else if (drawables[INDEX_TOP] != null) {
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                centerDrawable(textView, canvas, drawables[INDEX_TOP], Gravity.TOP);

            } else if (drawables[INDEX_RIGHT] != null) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                centerDrawable(textView, canvas, drawables[INDEX_RIGHT], Gravity.RIGHT);

            } else if (drawables[INDEX_BOTTOM] != null) {
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                centerDrawable(textView, canvas, drawables[INDEX_BOTTOM], Gravity.BOTTOM);

            }
        }
    }
}
