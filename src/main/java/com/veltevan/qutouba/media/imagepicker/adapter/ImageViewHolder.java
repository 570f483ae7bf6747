/*
 * Shows one still image in the picker grid, reusing the shared thumbnail, mask and check views
 * from MediaViewHolder. Binding first runs the base class, which handles selection state, then
 * hides the duration label and asks the picker's image loader for a square thumbnail.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.TypedAdapter;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.ImageSizes;
import com.veltevan.qutouba.media.model.ImageItem;

public class ImageViewHolder extends MediaViewHolder {

    /**
     * One column width, used for both sides, so every thumbnail is decoded as a square that fits
     * its cell.
     */
    private final int thumbSize;

    public ImageViewHolder(ViewGroup parent, ImagePicker picker, TypedAdapter adapter) {
        super(parent, picker, adapter);

        // Worked out once per holder from the parent's context rather than on every bind.
        thumbSize = ImageSizes.getColumnWidth(parent.getContext());
    }

    /**
     * Goes through the ImagePicker singleton's loader, not the picker passed in, so both must
     * share that loader for the cancel to reach the request that display() started.
     */
    public void cancelThumbLoad() {
        ImagePicker.getInstance().getImageLoader().cancel(thumbView);
    }

    @Override
    @CallSuper
    protected void onBind(ListItem item) {
        super.onBind(item);

        ImageItem image = item.getItem();
        // A recycled holder may have shown a video before, so the duration label is hidden
        // explicitly.
        timeView.setVisibility(View.GONE);

        // The same thumbSize for width and height asks for a square thumbnail of one column's
        // width.
        getPicker().getImageLoader().display(thumbView.getContext(),
                image.getPath(), thumbView, thumbSize, thumbSize);
    }
}
