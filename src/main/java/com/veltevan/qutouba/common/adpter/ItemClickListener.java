package com.veltevan.qutouba.common.adpter;

import android.view.View;

/**
 * Click and long click on a list row, with the row's position and data.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T data);

    /**
     * Return true to consume the long click.
     */
    boolean onItemLongClick(View view, int position, T data);
}
