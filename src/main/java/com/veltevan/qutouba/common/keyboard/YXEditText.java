/*
 * EditText that reports a tap on an unfocused field as a click and lets an outside listener see
 * keys before the input method does. Every touch goes to a GestureDetector as well as to the
 * normal EditText handling. onKeyPreIme combines the platform's answer with the listener's.
 */
package com.veltevan.qutouba.common.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class YXEditText extends AppCompatEditText {

    private static final String TAG = "YXEditText";

    /**
     * Optional; while it is null, key events get only the platform handling.
     */
    private KeyPreImeListener keyPreImeListener;
    private GestureDetector gestureDetector;

    public interface KeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    public YXEditText(Context context) {
        super(context);
        setupGestureDetector();
    }

    public YXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();
    }

    public YXEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestureDetector();
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on an unfocused field is reported as a click
                if (!isFocused()) {
                    performClick();
                    return true;
                }
                return false;
            }
        });
        // Runs from inside each constructor, so a subclass's onInit override runs before that
        // subclass's own fields are initialized.
        onInit();
    }

    protected void onInit() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the normal touch handling always runs, so cursor
        // placement and focusing still happen.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean consume = super.onKeyPreIme(keyCode, event);
        if (keyPreImeListener != null) {
            // The listener is asked even when the platform already consumed the key, and the event
            // counts as consumed if either of them consumed it.
            consume |= keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return consume;
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }
}
