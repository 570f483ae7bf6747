/*
 * Base view holder for image and video cells: it finds the shared child views, runs the check-box
 * toggle and the thumbnail click, and shows the selection badge. On bind it stores the ListItem
 * and registers itself as that row's change listener, so a later ListItem.refresh redraws this
 * cell through the adapter. Toggling the check box asks the picker for a validation message before
 * committing the change, and subclasses call super.onBind before drawing their own type-specific
 * parts.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.TypedAdapter;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;

/**
 * 图片和视频viewholder的基类
 */
public abstract class MediaViewHolder extends BaseViewHolder<ListItem> {

    /**
     * Found in onViewCreated; subclasses may use these only after that has run.
     */
    protected ImageView thumbView;
    protected View maskView;
    protected TextView timeView;
    protected ImageView videoIconView;

    private TextView checkView;
    /**
     * Package-visible so subclasses in this package can use it; getPicker exposes it elsewhere.
     */
    final ImagePicker picker;
    /**
     * The row bound most recently; null until the first bind, which is why both click handlers
     * check for it.
     */
    private ListItem item;
    private final TypedAdapter adapter;

    /**
     * Redraws only this holder's current adapter position when the bound row's section changes.
     */
    private ListItem.ItemChangeListener changeListener = new ListItem.ItemChangeListener() {
        @Override
        public void onChanged() {
            int index = getAdapterPosition();
            // A holder not attached to an adapter position has nothing to redraw, so it returns.
            if(index == RecyclerView.NO_POSITION) return;
            adapter.notifyItemChanged(index);
        }
    };

    /**
     * Both image and video cells inflate the same layout, so the view ids looked up below must
     * exist in it.
     */
    MediaViewHolder(ViewGroup parent, ImagePicker picker, TypedAdapter adapter) {
        super(parent, R.layout.adapter_image_list_item);
        this.picker = picker;
        this.adapter = adapter;
    }

    @CallSuper
    @Override
    public void onViewCreated() {
        thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
        maskView = itemView.findViewById(R.id.mask);
        checkView = (TextView) itemView.findViewById(R.id.cb_check);
        timeView = (TextView) itemView.findViewById(R.id.time_mask);
        videoIconView = (ImageView) itemView.findViewById(R.id.video_icon);

        // The check box is handled by hand, using its selected state rather than a checked state.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item == null) return;

                // The state is flipped first and rolled back if validation fails, so the picker is
                // updated only after a check passes.
                checkView.setSelected(!checkView.isSelected());
                if(checkView.isSelected()) {
                    Context context = checkView.getContext();
                    // A non-empty message means this item cannot be added, and the toast shows the
                    // reason; unselecting is never validated.
                    String message = picker.getSelectionErrorMessage(context, item.getItem());
                    if(!TextUtils.isEmpty(message)) {
                        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        checkView.setSelected(false);
                        return;
                    }
                }
                // Runs for both selecting and unselecting.
                picker.setSelected(item.getItem(), checkView.isSelected());
            }
        });

        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the thumbnail goes to the row, which reports the item and its absolute
                // position to the section listener.
                if(item == null) return;
                item.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    protected void onBind(ListItem item) {
        // A recycled holder may still show a video's mask and icon, so these are reset before
        // subclasses set them again.
        maskView.setVisibility(View.GONE);
        videoIconView.setVisibility(View.GONE);

        this.item = item;
        // Takes over the row's single listener slot, so a holder that bound this row earlier is no
        // longer notified.
        this.item.setListener(changeListener);

        if(picker.isMultiSelectEnabled()){
            checkView.setVisibility(View.VISIBLE);

            // A positive index counts as selected and is shown as the badge number, e.g. 2 shows
            // "2"; zero or below clears the badge.
            int index = picker.getSelectedIndex(item.getItem());
            checkView.setSelected(index > 0);
            checkView.setText(index > 0 ? index + "" : "");
        }else {
            // In single-select mode the check box is hidden, so selection happens only through the
            // thumbnail tap.
            checkView.setVisibility(View.GONE);
        }
    }

    public ImagePicker getPicker() {
        return picker;
    }
}
