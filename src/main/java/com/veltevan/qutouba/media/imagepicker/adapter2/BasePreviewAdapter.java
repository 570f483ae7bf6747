/*
 * Abstract ViewPager adapter for full-screen image previews. It holds the activity, the list of
 * ImageItem pages and an optional listener for photo taps and long presses, and records the screen
 * size once for subclasses to use as a load target. Subclasses supply instantiateItem and must
 * return the page's root View, because this class uses that view as the page key and, when a page
 * is removed, cancels the loader's request for that view before detaching it.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.ImageSizes;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public abstract class BasePreviewAdapter extends PagerAdapter {

    public interface PreviewListener {
        void onPhotoTap(View view, float x, float y);

        void onLongPress(PhotoView photoView, String path);
    }
    private int screenWidth;
    private int screenHeight;
    protected Activity activity;
    protected ArrayList<ImageItem> items;
    public PreviewListener listener;


    public BasePreviewAdapter(Activity activity, ArrayList<ImageItem> items) {
        this.activity = activity;
        this.items = items;

        // Screen size is read only here, so getScreenWidth and getScreenHeight do not follow later
        // size changes.
        DisplayMetrics dm = ImageSizes.getDisplayMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    protected int getScreenWidth() {
        return screenWidth;
    }

    protected int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged so getCount and the
     * pages reflect the new list.
     */
    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because subclasses return the inflated page View itself from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            // The image loader's request for this page view is cancelled before the view leaves
            // the container, so a pending load for an outgoing page is stopped.
            ImagePicker.getInstance().getImageLoader().cancel((View) object);
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        //Causes adapter to reload all pages when
        //notifyDataSetChanged is called
        return POSITION_NONE;
    }
}
