package com.veltevan.qutouba.common.adpter;

import android.view.ViewGroup;

/**
 * Creates the holder for a row type of a TypedAdapter.
 */
public interface ItemTypeDelegate {

    /**
     * viewType is one of the types given to addItem or insertItem.
     */
    BaseViewHolder createViewHolder(ViewGroup parent, int viewType);
}
