/*
 * List adapter for the folder chooser. Each row shows a folder's cover thumbnail, name and item
 * count, and the row at selectedPosition gets a highlighted background. The constructor and
 * updateFolders fall back to an empty list on null or empty input, and updateFolders also copies
 * the highlight from the picker's current index. Rows reuse a holder that is cached in the view
 * tag.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.ImageSizes;
import com.veltevan.qutouba.media.imagepicker.source.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Never null: both the constructor and updateFolders fall back to an empty list.
     */
    private List<ImageFolder> folders;
    private ImagePicker picker;
    /**
     * Side length in pixels of each cover load; it is the grid column width and is used for both
     * width and height.
     */
    private int thumbSize;
    private LayoutInflater inflater;

    /**
     * Index of the highlighted row. It starts at 0 and is not checked against the folder count.
     */
    private int selectedPosition = 0;

    public FolderListAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        if (folders == null || folders.size() <= 0) {
            this.folders = new ArrayList<>();
        } else {
            this.folders = folders;
        }
        picker = ImagePicker.getInstance();
        thumbSize = ImageSizes.getColumnWidth(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateFolders(List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            // On null or empty input, the list held now is emptied in place rather than replaced.
            this.folders.clear();
        }
        // setSelectedPosition notifies only when the index changes, so the following
        // notifyDataSetChanged is still needed for the new list to show.
        setSelectedPosition(picker.getCurrentIndex());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    public ImageFolder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_folder_list_item, parent, false);
            holder = new FolderHolder(convertView);
        } else {
            // Recycled rows carry their FolderHolder in the tag, which the FolderHolder
            // constructor set.
            holder = (FolderHolder) convertView.getTag();
        }

        ImageFolder folder = getFolder(position);
        holder.nameView.setText(folder.name);
        // The folder_image_count string is formatted with the folder's item count; a folder of 12
        // items gets 12.
        holder.countView.setText(activity.getString(R.string.folder_image_count, folder.items.size()));
        // folder.cover must be non-null here; its path is loaded at thumbSize by thumbSize.
        picker.getImageLoader().display(activity, folder.cover.getPath(), holder.cover, thumbSize, thumbSize);

        // The background is set in both branches because a recycled row may still carry the
        // highlight from an earlier position.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.color.color_f1f1f2);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    /**
     * Returning early when the index is unchanged skips a redundant redraw.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class FolderHolder {
        ImageView cover;
        TextView nameView;
        TextView countView;

        public FolderHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            nameView = (TextView) view.findViewById(R.id.tv_folder_name);
            countView = (TextView) view.findViewById(R.id.tv_image_count);

            // Keeping the holder in the tag lets getView skip findViewById when a row is reused.
            view.setTag(this);
        }
    }
}
