/*
 * Draws a vertical strip of letters from a string-array resource and reports which letter the
 * finger is over. dispatchTouchEvent updates touching, touchY and selectedIndex through
 * handleTouch or onCancel, then invalidates. onDraw then repaints the selected letter in
 * touchColor, with an optional touchBackground drawable following the finger. Width is fixed by
 * the text size plus horizontal padding, while the height the parent gives is split evenly among
 * the letters.
 */
package com.veltevan.qutouba.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.veltevan.qutouba.base.R;

/**
 * Description:字母索引列表
 */
public final class LetterIndexView extends View {

    public static final int DEFAULT_TEXT_SIZE = 9;
    public static final int DEFAULT_PADDING = 6;

    /**
     * One per instance, so each view measures and draws with its own text size.
     */
    private final Paint paint = new Paint();

    {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private String[] letters = null;

    private float textSize;
    private int padding;

    private int normalColor;
    private int touchColor;
    private int selectedIndex = -1;

    private boolean touching;
    private float touchY;
    private OnTouchingLetterChangedListener listener;

    private Drawable touchBackground;

    /**
     * onLetterChanged fires on every down and move event, even when the letter has not changed;
     * onCancel fires on up or cancel.
     */
    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String letter);

        public void onCancel();
    }

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LetterIndexView, defStyle, 0);
        if (attributes != null) {
            normalColor = attributes.getColor(R.styleable.LetterIndexView_liv_textColor_normal, Color.BLACK);
            touchColor = attributes.getColor(R.styleable.LetterIndexView_liv_textColor_touch, Color.WHITE);
            touchBackground = attributes.getDrawable(R.styleable.LetterIndexView_liv_background_touch);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The defaults of 9sp and 6dp are converted to pixels and truncated to int.
            textSize = attributes.getDimensionPixelSize(R.styleable.LetterIndexView_liv_character_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, displayMetrics));
            padding = attributes.getDimensionPixelSize(R.styleable.LetterIndexView_liv_character_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING, displayMetrics));
            attributes.recycle();
        }

        if (touchBackground != null) {
            // Bounds are fixed at the drawable's intrinsic size at the origin; onDraw places it by
            // translating the canvas instead.
            touchBackground.setBounds(0, 0, touchBackground.getIntrinsicWidth(), touchBackground.getIntrinsicHeight());
        }
        setLetters(R.array.letters_fun_star_at_sharp_abc);
        applyPaintSettings();
    }

    private void applyPaintSettings() {
        paint.setTextSize(textSize);
        // Any XML padding is replaced: left and right become padding, and top and bottom become
        // zero.
        setPadding(padding, 0, padding, 0);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(int strArrayRes) {
        // Replaces the letter set, which is read at the next draw or touch; nothing is invalidated
        // here.
        letters = getResources().getStringArray(strArrayRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handleTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
        }
        invalidate();
        // Returning true for every action claims the whole gesture, including moves that leave the
        // view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced EXACTLY to one text size plus left and right padding, so 27px text with
        // 16px padding on each side gives 59px. The height spec passes through unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) paint.getTextSize() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制触摸背景
        if (touching && touchBackground != null) {
            // Centers the drawable horizontally and on the finger's y.
            float x = getWidth() / 2 - touchBackground.getIntrinsicWidth() / 2;
            float y = touchY - touchBackground.getIntrinsicHeight() / 2;

            canvas.save();
            canvas.translate(x, y);
            touchBackground.draw(canvas);
            canvas.restore();
        }

        // 绘制 字母表字符
        float splitHeight = getHeight() * 1.0f / letters.length;

        float startX = getWidth();
        float startY = paint.getTextSize();
        // Each letter gets a slot of height / letters.length, with its baseline one text size
        // below the slot top. A 540px view with 27 letters and 27px text puts letter 3 at y = 20*3
        // + 27 = 87.
        for (int i = 0; i < letters.length; i++) {
            float x = startX / 2;
            float y = splitHeight * i + startY;

            if (i == selectedIndex) {
                paint.setColor(touchColor);
            } else {
                paint.setColor(normalColor);
            }
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    private void handleTouch(float y) {
        // touchY updates even without a listener, so the background still tracks the finger.
        touchY = y;

        // Selection and the callback happen only when a listener is set, so without one no letter
        // is ever highlighted.
        if (touching && listener != null) {
            // Maps y to a slot by proportion: a height of 540, 27 letters and y = 105 give 5.25,
            // truncated to 5. Clamping keeps drags above or below the view on the first or last
            // letter.
            final int position = (int) ((y / getHeight()) * letters.length);
            int index = Math.max(position, 0);
            index = Math.min(index, letters.length - 1);

            final String letter = letters[index];
            selectedIndex = index;
            listener.onLetterChanged(letter);
        }
    }

    private void onCancel() {
        selectedIndex = -1;
        touching = false;

        setBackgroundColor(Color.TRANSPARENT);
        refreshDrawableState();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
