package com.veltevan.qutouba.common.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list the caller keeps; the ItemFactory picks the row type and holder, and row
 * clicks go to the ItemClickListener.
 */
public class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Public and not copied; any change to it needs a notify call on this adapter.
     */
    public List<T> items;

    private ItemClickListener<T> listener;

    private ItemFactory<T> itemFactory;

    public BaseListAdapter(List<T> items) {
        this(items, null);
    }

    public BaseListAdapter(List<T> items, ItemClickListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItemFactory(ItemFactory<T> itemFactory) {
        this.itemFactory = itemFactory;
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // setItemFactory must be called before the list is shown; the factory also sees the
        // position.
        return itemFactory.getItemType(items.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = itemFactory.onCreateItem(parent, viewType);
        // The adapter is set before onViewCreated so the holder can use it there.
        holder.adapter = this;
        holder.onViewCreated();
        attachListeners(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    protected void attachListeners(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows may have moved since binding;
                // NO_POSITION means an update is pending.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Without a listener or a valid position, the long click is not consumed.
                return listener != null && position != RecyclerView.NO_POSITION
                        && listener.onItemLongClick(v, position, items.get(position));
            }
        });
    }
}
