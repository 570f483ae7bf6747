package com.veltevan.qutouba.common.adpter;

import android.view.View;

/**
 * ItemClickListener that does nothing, so callers override only the click they need.
 */
public class NoOpItemListener<T> implements ItemClickListener<T> {

    @Override
    public void onItemClick(View view, int position, T data) {
    }

    @Override
    public boolean onItemLongClick(View view, int position, T data) {
        // Not consuming lets the long click fall through to default handling.
        return false;
    }
}
