/*
 * Makes ClickableSpan links in a TextView clickable while a long press on a link still reaches the
 * view's long-click handling. On ACTION_DOWN over a link it selects the link and posts a
 * long-press task. ACTION_UP cancels that task and clicks the link only if the long press has not
 * fired. The shared instance keeps the pending task and the longPressTriggered flag.
 */
package com.veltevan.qutouba.common.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TouchUtils implements View.OnTouchListener {

    /**
     * Created lazily without locking. Touch listeners are called on the main thread.
     */
    private static TouchUtils instance;
    private LongPressRunnable longPressTask;

    public static TouchUtils getInstance() {
        if (instance == null) {
            instance = new TouchUtils();
        }
        return instance;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 非 textView 不需要处理
        if (!(v instanceof TextView))
            return false;

        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into layout coordinates by subtracting the total padding
            // and adding the scroll. For example, a tap at x=50 with 16 padding and no scroll
            // lands at layout x=34.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // The zero-width range returns the spans covering the touched character; only the
            // first one is used.
            ClickableSpan[] links = spannable.getSpans(off, off,
                    ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 移除长按任务
                    cancelLongPress(v);
                    // A long press that already fired set the flag, so this release does not also
                    // count as a click.
                    if (!longPressTriggered) {
                        links[0].onClick(textView);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // 按下的时候，重置长按标记。延迟触发长按
                    longPressTriggered = false;
                    Selection.setSelection(spannable,
                            spannable.getSpanStart(links[0]),
                            spannable.getSpanEnd(links[0]));
                    // delayReduction is subtracted from the system long-press timeout, so 0
                    // waits the full timeout.
                    scheduleLongPress(v, 0);
                }
                // Both events are consumed over a link. Events off a link return false and go on
                // to the view.
                return true;
            } else {
                Selection.removeSelection(spannable);
                // A press that started on a span may end off it; its long click must not fire.
                cancelLongPress(v);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongPress(v);
        }
        return false;
    }

    private boolean longPressTriggered;

    /**
     * Removes the pending task and clears it, so the next press creates a new runnable for its own
     * view.
     */
    private void cancelLongPress(final View anchor) {
        if (longPressTask != null) {
            anchor.removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    private void scheduleLongPress(final View anchor, final int delayReduction) {
        // For a view that is not long-clickable no task is posted, so the flag stays false and
        // every release clicks.
        if (!anchor.isLongClickable()) {
            return;
        }
        if (longPressTask == null) {
            longPressTask = new LongPressRunnable(anchor);
        }
        anchor.postDelayed(longPressTask,
                ViewConfiguration.getLongPressTimeout() - delayReduction);
    }

    private final class LongPressRunnable implements Runnable {
        private View targetView;

        public LongPressRunnable(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void run() {
            // Performs the long click, then sets the flag that the next ACTION_UP checks.
            targetView.performLongClick();
            longPressTriggered = true;
        }
    }

}
