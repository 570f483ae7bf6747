package com.veltevan.qutouba.common.adpter;

import android.view.ViewGroup;

/**
 * Chooses a row type for each item of a BaseListAdapter and creates the holder for that type.
 */
public interface ItemFactory<T> {

    BaseViewHolder onCreateItem(ViewGroup parent, int viewType);

    /**
     * The value returned is the viewType later passed to onCreateItem.
     */
    int getItemType(T data, int position);
}
