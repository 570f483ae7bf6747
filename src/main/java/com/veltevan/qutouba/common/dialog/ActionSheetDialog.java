/*
 * Shows a bottom-sheet menu of rows held in a list of ActionSheetItem and drawn by a RecyclerView.
 * Callers fill the list with addTitle, addItem and the other adders before showing. The first show
 * runs onCreate, which inflates the layout, appends a cancel row and builds the adapter over the
 * same list with the current listener. Each row's id picks its holder: TITLE_ID gets a title,
 * CANCEL_ID the cancel row, and any other id a regular item whose background depends on its place
 * relative to the cancel row. Every show re-appends the cancel row at the end and refreshes the
 * adapter.
 */
package com.veltevan.qutouba.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemClickListener;
import com.veltevan.qutouba.common.adpter.ItemFactory;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BottomSheetDialog {

    /**
     * Read only once, when setupRecyclerView builds the adapter during onCreate, so setListener
     * must be called before the dialog is first shown for taps to reach the new listener.
     */
    private ItemClickListener<ActionSheetItem> listener;

    /**
     * Created lazily by add and handed to the adapter as the same object; it stays null until the
     * first row is added, and clear empties it without dropping the list.
     */
    private List<ActionSheetItem> items;

    private RecyclerView recyclerView;

    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public ActionSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ActionSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A title is an ordinary item with the reserved TITLE_ID, which getItemType maps to
     * TitleHolder.
     */
    public void addTitle(String title) {
        add(new ActionSheetItem(ActionSheetItem.TITLE_ID, title));
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void addItem(int id, String text) {
        add(new ActionSheetItem(id, text));
    }

    public void addItemWithTag(int id, String text, String tag) {
        ActionSheetItem item = new ActionSheetItem(id, text);
        item.tag = tag;
        add(item);
    }

    /**
     * Matches on id only, so an id already present keeps its position and color and only gets new
     * text and tag. It expects the list to exist already, that is, at least one row added before.
     */
    public void updateItem(int id, String text, String tag) {
        ActionSheetItem item = new ActionSheetItem(id, text);
        item.tag = tag;

        // Update the first item with the same id, or append a new one
        boolean exist = false;
        for (ActionSheetItem it : items) {
            if (it.id == item.id) {
                it.text = item.text;
                it.tag = item.tag;
                exist = true;
                break;
            }
        }

        if (!exist) {
            items.add(item);
        }
    }

    public void addItemWithColor(int id, String text, int color) {
        add(new ActionSheetItem(id, text, color));
    }

    /**
     * Every adder funnels here, and this is the only place the list is created.
     */
    private void add(ActionSheetItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
    }

    public void setListener(ItemClickListener<ActionSheetItem> listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show; the layout must be inflated before findViews looks up
        // R.id.action_list, and setupRecyclerView needs that view.
        setContentView(R.layout.action_sheet);
        findViews();
        setupRecyclerView();
        super.onCreate(savedInstanceState);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.action_list);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Appending the cancel row before building the adapter puts it last, which ItemHolder
        // relies on when it treats the second-to-last position as the bottom of the group.
        addCancelItem();
        BaseListAdapter<ActionSheetItem> adapter = new BaseListAdapter<>(items, listener);
        adapter.setItemFactory(new ItemFactory<ActionSheetItem>() {

            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int itemType) {
                // Type codes come from getItemType below: 0 is the title, 1 is cancel, and
                // anything else is a regular item.
                switch (itemType) {
                    case 0:
                        return new TitleHolder(parent);
                    case 1:
                        return new CancelHolder(parent);
                    default:
                        return new ItemHolder(parent);
                }
            }

            @Override
            public int getItemType(ActionSheetItem obj, int position) {
                if (obj.id == ActionSheetItem.TITLE_ID) {
                    return 0;
                } else if (obj.id == ActionSheetItem.CANCEL_ID) {
                    return 1;
                }

                return 2;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // Removes an existing cancel item and appends a new one at the end
    public void addCancelItem() {
        // Removing inside the for-each is followed at once by break, which ends the loop before
        // the iterator sees the change, so at most one cancel row is removed.
        if (items != null) {
            for (ActionSheetItem item : items) {
                if (item.id == ActionSheetItem.CANCEL_ID) {
                    items.remove(item);
                    break;
                }
            }
        }
        // Re-adding at the end keeps the cancel row last even if rows were added after the
        // previous call.
        add(new ActionSheetItem(ActionSheetItem.CANCEL_ID, getContext().getString(R.string.cancel)));
    }

    /**
     * Mutable row model; id picks the row type and is the key for updateItem, so caller ids that
     * equal the reserved -1 or -2 would be drawn as a title or cancel row.
     */
    public final static class ActionSheetItem {

        public final static int TITLE_ID = -1;
        public final static int CANCEL_ID = -2;
        public final static int DEFAULT_COLOR = R.color.color_222222;


        public int id;
        public String text;
        public Object tag;

        /**
         * A color resource id, not an ARGB value: ItemHolder resolves it with getColor, while
         * TitleHolder and CancelHolder never read it.
         */
        public int color;

        public ActionSheetItem(int id, String text) {
            this(id, text, DEFAULT_COLOR);
        }

        public ActionSheetItem(int id, String text, int color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }

    }

    private final class TitleHolder extends BaseViewHolder<ActionSheetItem> {

        private TextView textView;

        public TitleHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_title);
        }

        @Override
        public void onViewCreated() {
            textView = itemView.findViewById(R.id.action_text);
        }

        @Override
        protected void onBind(ActionSheetItem sheetItem) {
            textView.setText(sheetItem.text);
        }
    }


    private final class ItemHolder extends BaseViewHolder<ActionSheetItem> {

        private TextView textView;
        private View splitLine;

        public ItemHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_item);
        }

        @Override
        public void onViewCreated() {
            textView = itemView.findViewById(R.id.action_text);
            splitLine = itemView.findViewById(R.id.split_line);
        }

        @Override
        protected void onBind(ActionSheetItem sheetItem) {
            // With the cancel row last, an item count of 2 means this is the only regular row, so
            // it gets the fully rounded box and no split line; otherwise the first row gets top
            // corners only.
            if (isFirst()) {
                if (adapter.getItemCount() == 2) {
                    textView.setBackgroundResource(R.drawable.white_round_box_13dp_shape_selector);
                    splitLine.setVisibility(View.GONE);
                } else {
                    textView.setBackgroundResource(R.drawable.white_top_round_box_13dp_shape_selector);
                }
            } else {
                // Holders are recycled, so the split line is made visible again after an earlier
                // bind may have hidden it.
                splitLine.setVisibility(View.VISIBLE);
                // Count minus 2 is the row just above cancel: with three items plus cancel (count
                // 4), position 2 gets the bottom-rounded shape and position 1 the middle one.
                if (getAdapterPosition() == adapter.getItemCount() - 2) {
                    textView.setBackgroundResource(R.drawable.white_bottom_round_box_13dp_shape_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.white_middle_item_selector);
                }
            }
            textView.setTextColor(itemView.getContext().getResources().getColor(sheetItem.color));
            textView.setText(sheetItem.text);
        }
    }

    private final class CancelHolder extends BaseViewHolder<ActionSheetItem> {

        private TextView textView;

        public CancelHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_cancel);
        }

        @Override
        public void onViewCreated() {
            textView = itemView.findViewById(R.id.action_text);
        }

        @Override
        protected void onBind(ActionSheetItem sheetItem) {
            textView.setText(sheetItem.text);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first call, which already appended a cancel row; this
        // call removes that one and appends a fresh one, leaving a single cancel row at the end
        // before the list is redrawn.
        addCancelItem();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
