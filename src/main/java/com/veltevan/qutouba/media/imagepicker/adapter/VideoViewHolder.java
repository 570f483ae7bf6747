/*
 * Shows one video in the picker grid: after the base class binds the selection state, it turns on
 * the mask, the video icon and the duration label, and loads the thumbnail without a transform.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.base.util.DateUtil;
import com.veltevan.qutouba.common.adpter.TypedAdapter;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.model.ImageItem;

public class VideoViewHolder extends MediaViewHolder {


    public VideoViewHolder(ViewGroup parent, ImagePicker picker, TypedAdapter adapter) {
        super(parent, picker, adapter);
    }

    /**
     * Cancels through the ImagePicker singleton's loader, while the thumbnail is loaded by the
     * static ImageLoader call in onBind.
     */
    public void cancelThumbLoad() {
        ImagePicker.getInstance().getImageLoader().cancel(thumbView);
    }

    @Override
    protected void onBind(ListItem item) {
        // Runs first because the base class hides the mask and icon, which this method then shows
        // again.
        super.onBind(item);

        maskView.setVisibility(View.VISIBLE);
        videoIconView.setVisibility(View.VISIBLE);

        ImageItem video = item.getItem();
        timeView.setVisibility(View.VISIBLE);
        // The duration is divided by 1000 and truncated before formatting, e.g. 65400 becomes 65.
        timeView.setText(DateUtil.formatDuration((int)(video.getDuration() / 1000f)));

        // Unlike image cells, no target size is given.
        ImageLoader.loadImageNoTransform(thumbView, video.getPath());
    }
}
