/*
 * Preview pager that loads each page through ImageLoader.loadPreview at a width and height fixed
 * by the caller rather than at the base class's screen size. The long-press handler is attached
 * only after a load succeeds, so a page that is still loading or failed to load has no long-press
 * handling. Photo taps are forwarded from the moment the page is created, and both kinds of event
 * go to the inherited listener when it is set.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LongPressPreviewAdapter extends BasePreviewAdapter {

    /**
     * Target size passed to the load of every page.
     */
    private int width;
    private int height;

    public LongPressPreviewAdapter(Activity activity, ArrayList<ImageItem> items, int width, int height) {
        super(activity, items);
        this.width = width;
        this.height = height;
    }
    private void bindLongPress(final PhotoView photoView, final String path){
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is read at press time, so one set after the page was created still
                // receives the event.
                if (listener != null) {
                    listener.onLongPress(photoView, path);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_preview_item, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_preview);
        final View loadingView = view.findViewById(R.id.pb_loading);//进度条
        // position must lie within items.
        final ImageItem item = items.get(position);

        ImageLoader.loadPreview(photoView, item, new ImageLoader.LoadCallback() {
            @Override
            public void onReady() {
                loadingView.setVisibility(View.GONE);
                bindLongPress(photoView, item.getPath());
            }

            @Override
            public void onFailed() {
                loadingView.setVisibility(View.GONE);
            }
        }, width, height);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap(view, x, y);
                }
            }
        });
        // The inflated root is added to the container and returned as the page key, which matches
        // isViewFromObject in the base class.
        container.addView(view);
        return view;
    }
}
