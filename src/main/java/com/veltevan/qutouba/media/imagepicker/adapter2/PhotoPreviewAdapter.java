/*
 * Preview pager in which each page inflates the preview layout and loads the item's path into its
 * PhotoView through the picker's configured image loader. Photo taps are forwarded to the listener
 * inherited from the base class. Unlike LongPressPreviewAdapter, this adapter attaches no
 * long-click handler.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewAdapter extends BasePreviewAdapter {

    public PhotoPreviewAdapter(Activity activity, ArrayList<ImageItem> items) {
        super(activity, items);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_preview_item, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_preview);
        final View loadingView = view.findViewById(R.id.pb_loading);//进度条
        // position must lie within items, the list from the base class that setItems can replace.
        ImageItem item = items.get(position);
        // The target size is the screen width and height captured in the base constructor. The
        // loading view is hidden once the load ends, either way.
        ImagePicker.getInstance().getImageLoader().displayWithCallback(activity, item.getPath(), photoView, getScreenWidth(), getScreenHeight(),
                new ImageLoader.LoadCallback() {
                    @Override
                    public void onReady() {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener is checked on every tap, since it may be set or cleared after the
                // page was created.
                if (listener != null) {
                    listener.onPhotoTap(view, x, y);
                }
            }
        });
        // Adding this view and returning it keeps destroyItem and isViewFromObject in the base
        // class working on the same object.
        container.addView(view);
        return view;
    }
}
