package com.veltevan.qutouba.common.adpter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder that inflates its own row layout; the adapter calls onViewCreated once after creating it
 * and onBind for each row it shows.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected final Context context;

    /**
     * Set by the adapter right after creation, before onViewCreated.
     */
    protected RecyclerView.Adapter adapter;

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        // attachToRoot is false because RecyclerView adds the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        context = parent.getContext();
    }

    public void onViewCreated() {
    }

    protected void onBind(T data) {
    }

    /**
     * Rows that return false get no click listeners from the adapter.
     */
    public boolean isClickable() {
        return true;
    }

    protected boolean isFirst() {
        // Uses the adapter position, so it is false while the holder is not bound.
        return getAdapterPosition() == 0;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
