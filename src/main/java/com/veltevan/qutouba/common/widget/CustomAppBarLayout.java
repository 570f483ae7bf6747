/*
 * Turns AppBarLayout offset changes into a three-value collapse state and reports it to one
 * listener. Every offset change is forwarded as a raw offset. The state is expanded at offset 0,
 * collapsed once the offset's magnitude reaches the total scroll range, and intermediate
 * otherwise. A state callback is sent only when the state actually changes.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class CustomAppBarLayout extends AppBarLayout {

    public enum CollapseState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * The state starts as EXPANDED, so a first offset of 0 produces no state callback.
     */
    CollapseState state = CollapseState.EXPANDED;

    /**
     * Holds a single listener: setting a new one replaces the old, and null stops all callbacks.
     */
    private CollapseStateListener collapseListener;

    public interface CollapseStateListener {
        void onVerticalOffset(int offset);

        void onStateChange(CollapseState state);
    }

    public CustomAppBarLayout(Context context) {
        super(context);

        addOffsetListener();
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOffsetListener();
    }

    private void addOffsetListener() {
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (collapseListener != null) {
                    collapseListener.onVerticalOffset(verticalOffset);
                }

                // Math.abs below lets offsets of either sign be compared with the scroll range.
                // Example: with a range of 300, an offset of -300 gives COLLAPSED and -120 gives
                // INTERNEDIATE.
                if (verticalOffset == 0) {
                    if (!state.equals(CollapseState.EXPANDED)) {
                        state = CollapseState.EXPANDED;
                        notifyStateChanged();
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    if (state != CollapseState.COLLAPSED) {
                        state = CollapseState.COLLAPSED;
                        notifyStateChanged();
                    }
                } else {
                    if (state != CollapseState.INTERNEDIATE) {
                        state = CollapseState.INTERNEDIATE;
                        notifyStateChanged();
                    }
                }
            }
        });
    }

    /**
     * This reports the state field just assigned by the offset listener.
     */
    private void notifyStateChanged() {
        if (collapseListener != null) {
            collapseListener.onStateChange(state);
        }
    }

    /**
     * 设置折叠状态监听
     *
     * @param collapseListener 系列监听
     */
    public void setCollapseStateListener(CollapseStateListener collapseListener) {
        // Setting a listener does not report the current state; the first state callback comes
        // with the next offset change that changes the state.
        this.collapseListener = collapseListener;
    }
}
