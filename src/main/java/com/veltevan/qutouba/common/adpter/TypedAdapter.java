package com.veltevan.qutouba.common.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows each carry their own view type and data; the ItemTypeDelegate creates the
 * holder for a type.
 */
public class TypedAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * types and items are parallel lists: the same index in both is one row, so change them
     * together.
     */
    private final List<Integer> types = new ArrayList<>();

    private final List<Object> items = new ArrayList<>();

    private ItemTypeDelegate itemTypeDelegate;

    public void setItemTypeDelegate(ItemTypeDelegate itemTypeDelegate) {
        this.itemTypeDelegate = itemTypeDelegate;
    }

    /**
     * No notify call is made here; the caller must notify after changing rows.
     */
    public void clearItems() {
        types.clear();
        items.clear();
    }

    public void addItem(int type, Object data) {
        types.add(type);
        items.add(data);
    }

    /**
     * index runs from 0 to the row count; any other value throws IndexOutOfBoundsException.
     */
    public void insertItem(int type, Object data, int index) {
        types.add(index, type);
        items.add(index, data);
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // setItemTypeDelegate must be called before the first row is shown; no click listeners are
        // attached here.
        BaseViewHolder holder = itemTypeDelegate.createViewHolder(parent, viewType);
        holder.adapter = this;
        holder.onViewCreated();
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
