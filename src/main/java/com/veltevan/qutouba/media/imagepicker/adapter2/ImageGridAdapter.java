/*
 * Multi-type grid adapter for the media picker. setMediaList groups items by date and flattens
 * them into a header per date, shown only in multi-select mode, followed by one image or video
 * cell per item. A camera cell is then optionally inserted at position 0. View types map to holder
 * classes through the delegate set in the constructor, and getSpanSize returns 4 for headers and 1
 * for every other cell.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemTypeDelegate;
import com.veltevan.qutouba.common.adpter.TypedAdapter;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.adapter.CameraViewHolder;
import com.veltevan.qutouba.media.imagepicker.adapter.ImageViewHolder;
import com.veltevan.qutouba.media.imagepicker.adapter.ListItem;
import com.veltevan.qutouba.media.imagepicker.adapter.SectionViewHolder;
import com.veltevan.qutouba.media.imagepicker.adapter.VideoViewHolder;
import com.veltevan.qutouba.media.imagepicker.ui.ImageBaseActivity;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.util.MediaGrouper;

import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends TypedAdapter {

    public interface SectionChangeListener {
        void onItemClick(View view, ImageItem imageItem, int position);
    }

    /**
     * These ids are the viewType values handed to the delegate; an id without a case there makes
     * createViewHolder return null.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_CAMERA = 3;

    private ImageBaseActivity activity;
    private ImagePicker picker;

    /**
     * Must be set before setMediaList, because each header captures the listener when it is
     * created.
     */
    private SectionChangeListener itemClickListener;

    public ImageGridAdapter(ImageBaseActivity activity) {
        this.activity = activity;
        this.picker = ImagePicker.getInstance();

        setItemTypeDelegate(new ItemTypeDelegate() {
            @Override
            public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {

                switch (viewType) {
                    case TYPE_IMAGE:
                        return new ImageViewHolder(parent, picker, ImageGridAdapter.this);
                    case TYPE_VIDEO:
                        return new VideoViewHolder(parent, picker, ImageGridAdapter.this);
                    case TYPE_HEADER:
                        return new SectionViewHolder(parent, picker, ImageGridAdapter.this);
                    case TYPE_CAMERA:
                        return new CameraViewHolder(parent, activity, picker);
                }

                return null;
            }
        });
    }

    public void setMediaList(List<ImageItem> list) {

        // Existing items are cleared first, so each call replaces the whole grid.
        clearItems();
        if (list != null && list.size() > 0) {
            Map<String, List<ImageItem>> map = MediaGrouper.groupByDate(list);
            int count = 0;
            // Sections follow the iteration order of the map returned by groupByDate.
            int sectionCount = map.keySet().size();

            for (int i = 0; i < sectionCount; i++) {
                String key = (String) (map.keySet().toArray())[i];
                List<ImageItem> items = map.get(key);
                // count is the number of media items in earlier sections, passed as the header's
                // starting offset; with sections of 5 and 3 items, the second header gets 5.
                ListItem header = ListItem.createSection(key, items, count, itemClickListener);
                // In single-select mode items are still linked to a header, but the header is not
                // added as a cell.
                if (picker.isMultiSelectEnabled()) {
                    addItem(TYPE_HEADER, header);
                }

                int j = 0;
                for (ImageItem item : items) {
                    // Each cell is keyed by its index within its section plus its header, not by
                    // its adapter position.
                    ListItem mediaItem = ListItem.forPosition(j++, header);
                    if (item.isVideo()) {
                        addItem(TYPE_VIDEO, mediaItem);
                    } else {
                        addItem(TYPE_IMAGE, mediaItem);
                    }
                }
                count += items.size();
            }
        }

        if (picker.isCameraEnabled()) {
            // Inserted after the list is built, this shifts every other cell down by one; the
            // camera cell carries no data.
            insertItem(TYPE_CAMERA, null, 0);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(SectionChangeListener listener) {
        this.itemClickListener = listener;
    }

    public int getSpanSize(int position) {
        int viewType = getItemViewType(position);
        // For example, with the camera and multi-select enabled, position 0 is the camera cell
        // (span 1) and position 1 is the first header (span 4).
        return viewType == TYPE_HEADER ? 4 : 1;
    }
}
