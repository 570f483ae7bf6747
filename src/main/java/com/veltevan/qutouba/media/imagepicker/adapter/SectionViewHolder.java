/*
 * Header row for one group of media: it shows the group title and a "choose all" box shown only in
 * multi-select mode. Checking the box selects the group's unselected items up to the picker's
 * remaining count, skipping any that fail validation, and unchecking it unselects every item of
 * the group. Binding registers the header as its row's change listener and sets the box from
 * whether every item is already selected.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.TypedAdapter;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.List;

/**
 * 分组头
 */
public class SectionViewHolder extends BaseViewHolder<ListItem> {

    public TextView titleView;
    public CheckBox chooseAllBox;
    private final ImagePicker picker;
    /**
     * The header row of the bound section; its getItems returns the whole group's media.
     */
    private ListItem section;
    private final TypedAdapter adapter;

    /**
     * Redraws this header when its section is refreshed, so the box follows selection changes made
     * in the cells.
     */
    private ListItem.ItemChangeListener changeListener = new ListItem.ItemChangeListener() {
        @Override
        public void onChanged() {
            int index = getAdapterPosition();
            if(index == RecyclerView.NO_POSITION) return;
            adapter.notifyItemChanged(index);
        }
    };

    public SectionViewHolder(ViewGroup parent, ImagePicker picker, TypedAdapter adapter) {
        super(parent, R.layout.adapter_image_list_section);
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public void onViewCreated() {
        titleView = (TextView) itemView.findViewById(R.id.section_title);
        chooseAllBox = (CheckBox) itemView.findViewById(R.id.choose_all);

        // An OnClickListener is used instead of a change listener, so the box reacts only to taps
        // and not to setChecked calls from onBind.
        chooseAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first bind does nothing.
                if (section == null) return;
                List<ImageItem> items = section.getItems();
                // CheckBox has already toggled when onClick runs, so isChecked is the state the
                // user just chose.
                if (chooseAllBox.isChecked()) {
                    // With no slot left, the max-count toast shows and the box is unchecked.
                    if (!picker.hasRemainingSlots()) {
                        Context context = itemView.getContext();
                        ToastUtil.showToast(context.getApplicationContext(),
                                context.getString(R.string.choose_max_num, picker.getMaxCount()));
                        chooseAllBox.setChecked(false);
                        return;
                    }

                    // Turns false when any unselected item fails validation, which then leaves the
                    // box unchecked.
                    boolean selectable = true;
                    // The number to select is capped by both the group and the picker, e.g. 8
                    // items with 3 selected leave 5, and 2 remaining slots bring max down to 2.
                    int max = countUnselected(items, picker);
                    max = Math.min(picker.getRemainingCount(), max);
                    int count = 0;
                    for (ImageItem item : items) {
                        // Only successful selections count toward max, so items that fail
                        // validation do not use up a slot.
                        if (count >= max) break;
                        if (picker.isSelected(item)) continue;

                        // The context is taken from the base holder's context field, unlike the
                        // toast above, which uses itemView's context.
                        String message = picker.getSelectionErrorMessage(SectionViewHolder.this.context, item);
                        if (TextUtils.isEmpty(message)) {
                            picker.setSelected(item, true);
                            count++;
                        }else {
                            // The item is skipped and the loop goes on, so the valid items are
                            // still selected.
                            selectable = false;
                        }
                    }

                    // Unchecks the box if anything was skipped for validation; when max cut the
                    // loop short, the box stays checked.
                    if (!selectable) {
                        chooseAllBox.setChecked(false);
                    }

                } else {
                    // Every item of the group is passed to setSelected(false), including items
                    // that were not selected.
                    for (int i = 0; i < items.size(); i++) {
                        ImageItem item = items.get(i);
                        picker.setSelected(item, false);
                    }
                }
            }
        });
    }

    /**
     * Counts the selected items and subtracts from the total, e.g. 8 items with 3 selected gives
     * 5.
     */
    private int countUnselected(List<ImageItem> items, ImagePicker picker) {
        int count = 0;
        for (ImageItem item : items) {
            count += picker.isSelected(item) ? 1 : 0;
        }
        return items.size() - count;
    }

    @Override
    protected void onBind(ListItem item) {
        // Kept for the click handler, which needs the group's media list.
        section = item;
        section.setListener(changeListener);

        titleView.setText(item.getTitle());

        if(picker.isMultiSelectEnabled()){
            chooseAllBox.setVisibility(View.VISIBLE);

            List<ImageItem> items = item.getItems();
            // Checked only when containsAllSelected reports the whole group selected.
            chooseAllBox.setChecked(picker.containsAllSelected(items));
        }else {
            chooseAllBox.setVisibility(View.GONE);
        }
    }
}
