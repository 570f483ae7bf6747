/*
 * Holds one process-wide picker state: the folder list, which folder is current, the ordered
 * selection, selection listeners and the active configuration, which most getters simply forward
 * to. setFolders re-checks the current index against the new list, and setCurrentIndex keeps
 * currentFolder in step with currentIndex. Selection changes go through setSelected, which updates
 * the list and then notifies every registered listener. getSelectionErrorMessage checks a
 * candidate item against count, media-mixing and duration rules. reset clears listeners, folders
 * and selection between sessions.
 */
package com.veltevan.qutouba.media.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;

import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.imageloader.ImageLoader;
import com.veltevan.qutouba.media.imagepicker.source.ImageFolder;
import com.veltevan.qutouba.media.imagepicker.view.CropImageView;
import com.veltevan.qutouba.media.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 图片选择器配置类
 */
public class ImagePicker {
    public static final String TAG = "ImagePicker";
    public Bitmap bitmap;
    private static ImagePicker instance;
    private File outputFile;
    /**
     * Insertion order gives each item's badge number in getSelectedIndex, and setSelected keeps
     * duplicates out.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private List<ImageFolder> folders;
    /**
     * currentIndex and currentFolder are assigned together in setCurrentIndex. currentFolder is
     * null when no folder list is set or the index is past its end.
     */
    private int currentIndex = 0;
    private ImageFolder currentFolder = null;
    /**
     * Created on the first addSelectionListener call and set back to null by reset.
     */
    private List<SelectionListener> selectionListeners;
    /**
     * Starts from the factory default. setConfig replaces it only after calling init on the new
     * config.
     */
    private ImagePickerConfig config = ImagePickerConfigFactory.create();

    private ImagePicker() {
    }

    /**
     * 单例获取该对象
     */
    public static ImagePicker getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    /**
     * The field is assigned before validation because setCurrentIndex reads folders to pick
     * currentFolder. A null list is only accepted while the current index is 0, since any other
     * index calls folders.size().
     */
    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
        validateCurrentFolder(folders);
    }

    /**
     * Index 0 is always kept. Any other index falls back to 0 when the new list is shorter or
     * holds a different folder at that position. The current folder is then taken from the new
     * list.
     */
    private void validateCurrentFolder(List<ImageFolder> folders) {
        int index = getCurrentIndex();
        if (index != 0) {
            // currentFolder still holds the folder from the old list here, because setCurrentIndex
            // has not run yet. With index 2, a new list whose entry 2 is a different folder sends
            // the index back to 0.
            if (index >= folders.size() || !Objects.equals(getCurrentFolder(), folders.get(index))) {
                index = 0;
            }
        }
        setCurrentIndex(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ImageFolder getCurrentFolder() {
        return currentFolder;
    }

    /**
     * An index past the end of the list, or a missing list, still stores the requested index but
     * leaves currentFolder null.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (folders != null && folders.size() > currentIndex) {
            currentFolder = folders.get(currentIndex);
        } else {
            currentFolder = null;
        }
    }

    /**
     * Reads the list directly, so it needs a non-null folder list with an entry at currentIndex.
     * getCurrentFolder, by contrast, may simply return null.
     */
    public ArrayList<ImageItem> getCurrentFolderItems() {
        return folders.get(currentIndex).items;
    }

    public boolean isSelected(ImageItem item) {
        return selectedItems.contains(item);
    }

    /**
     * Returns the item's 1-based position in selection order, matched with equals, or 0 when it is
     * absent. With selection [a, b, c], b gives 2. An absent item walks past every entry, so the
     * index reaches size + 1 and is turned into 0.
     */
    public int getSelectedIndex(ImageItem item) {
        int index = 1;
        Iterator<ImageItem> iterator = selectedItems.iterator();

        while (iterator.hasNext()) {
            ImageItem current = iterator.next();
            if (current.equals(item)) {
                break;
            }

            ++index;
        }

        if (index > selectedItems.size()) {
            index = 0;
        }

        return index;
    }

    /**
     * An empty argument list gives true.
     */
    public boolean containsAllSelected(List<ImageItem> items) {
        return selectedItems.containsAll(items);
    }

    public long getSelectedTotalSize() {
        long size = 0L;

        ImageItem item;
        // The size is added in the update clause, which runs after the body has assigned item, so
        // each item is counted exactly once. An empty selection gives 0.
        for (Iterator<ImageItem> iterator = selectedItems.iterator(); iterator.hasNext(); size += item.getSize()) {
            item = iterator.next();
        }

        return size;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public boolean hasRemainingSlots() {
        return getRemainingCount() > 0;
    }

    /**
     * True once the selection reaches the minimum: with a minimum of 1, one selected item is enough.
     */
    public boolean isAboveMinCount() {
        return getSelectedCount() >= getMinCount();
    }

    /**
     * Goes negative when the selection holds more items than getMaxCount().
     */
    public int getRemainingCount() {
        return getMaxCount() - selectedItems.size();
    }

    public void clearSelected() {
        if (selectedItems != null)
            selectedItems.clear();
    }

    /**
     * Unlike clearSelected, this also drops the listeners and the folder list to null. config and
     * outputFile are kept, and currentFolder is not cleared.
     */
    public void reset() {
        if (selectionListeners != null) {
            selectionListeners.clear();
            selectionListeners = null;
        }

        if (folders != null) {
            folders.clear();
            folders = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        currentIndex = 0;
    }

    public ImagePickerConfig getConfig() {
        return config;
    }

    /**
     * The new config is initialised before it becomes visible to the getters here.
     */
    public void setConfig(ImagePickerConfig builder) {
        builder.init();
        config = builder;
    }

    public boolean isNotSingleMode() {
        return !config.isSingleMode();
    }

    public ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Returns why item cannot be selected, or null when it can. The checks run in order: no slots
     * left; in video-only mode, only the maximum duration; otherwise media mixing, then minimum
     * and maximum duration. Config durations are multiplied by 1000 before the comparison, so a
     * maximum of 15 allows an item duration up to 15000.
     */
    public String getSelectionErrorMessage(Context context, ImageItem item) {
        if (!hasRemainingSlots()) {
            return context.getString(R.string.choose_max_num, getMaxCount());
        }
        if (config.isVideoOnly()) {
            if (item.isVideo()) {
                if (item.getDuration() > getConfig().getMaxDuration() * 1000) {
                    return context.getString(R.string.choose_video_duration_max_tip, getConfig().getMaxDuration());
                }
            }
            return null;
        }

        boolean isVideo = false;
        // Stops at the first selected video, which is enough to decide the mixing rules below.
        for (ImageItem selectedItem : selectedItems) {
            if (selectedItem.isVideo()) {
                isVideo = true;
                break;
            }
        }
        boolean onlyPhotoSelected = !isVideo && selectedItems.size() > 0;
        // With a video already selected, another video gets the one-video limit message and a
        // photo gets the mixing message. With only photos selected, a video gets the mixing
        // message.
        if (isVideo && item.isVideo()) {
            return context.getString(R.string.choose_max_num_video, 1);
        } else if (isVideo && !item.isVideo()) {
            return context.getString(R.string.choose_video_photo);
        } else if (onlyPhotoSelected && item.isVideo()) {
            return context.getString(R.string.choose_video_photo);
        }

        if (item.isVideo() && item.getDuration() < getConfig().getMinDuration() * 1000) {
            return context.getString(R.string.choose_video_duration_min_tip);
        }
        // 视频长度限制
        if (item.isVideo() && item.getDuration() > getConfig().getMaxDuration() * 1000) {
            return context.getString(R.string.choose_video_duration_max_tip, getConfig().getMaxDuration());
        }
        return null;
    }


    public boolean isMultiSelectEnabled() {
        return config.isMultiSelectMode();
    }

    /**
     * The list accepts duplicates, so a listener added twice is notified twice. Each remove call
     * drops only one entry.
     */
    public void addSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) {
            return;
        }
        selectionListeners.remove(listener);
    }

    /**
     * Selecting an item that is already selected leaves the list unchanged, and deselecting an
     * absent item does nothing to it. Listeners are still notified in both cases.
     */
    public void setSelected(ImageItem item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        notifySelectionListeners(item, selected);
    }

    private void notifySelectionListeners(ImageItem item, boolean selected) {
        if (selectionListeners == null) {
            return;
        }
        // Listeners are called in registration order on the caller's thread.
        for (SelectionListener listener : selectionListeners) {
            listener.onSelectionChanged(item, selected);
        }
    }

    public boolean isSingleSelect() {
        return config.isSingleSelect();
    }

    public int getMaxCount() {
        return config.getMaxCount();
    }

    public int getMinCount() {
        return config.getMinCount();
    }

    public boolean isPreviewEnabled() {
        return config.isPreviewEnabled();
    }

    public boolean isCropAvailable() {
        return config.isCropAvailable();
    }

    public boolean isSingleMode() {
        return config.isSingleMode();
    }


    public boolean isSaveToGallery() {
        return config.isSaveToGallery();
    }

    public int getOutputWidth() {
        return config.getOutputWidth();
    }

    public int getOutputHeight() {
        return config.getOutputHeight();
    }

    public int getSpanCount() {
        return config.getSpanCount();
    }

    public int getPreviewSpacing() {
        return config.getPreviewSpacing();
    }

    public ImageLoader getImageLoader() {
        return config.getImageLoader();
    }

    public CropImageView.Style getCropStyle() {
        return config.getCropStyle();
    }

    public File getCameraDirectory(Context context) {
        return config.getCameraDirectory(context);
    }

    public boolean isCameraEnabled() {
        return config.isCameraEnabled();
    }

    public String getSaveDirectoryName() {
        return config.getSaveDirectoryName();
    }


    public ImagePickerConfig.MediaType getMediaType() {
        return config.getMediaType();
    }

    public boolean isVideoAllowed() {
        return config.isVideoAllowed();
    }

    /**
     * Video only: the camera cell records through CaptureActivity.
     */
    public boolean isCaptureOnly() {
        return config.isVideoOnly();
    }

    /**
     * Photos only: the camera cell takes a photo through the system camera, which needs CAMERA.
     */
    public boolean needsCameraPermission() {
        return !config.isVideoAllowed();
    }

    public int getFocusWidth() {
        return config.getFocusWidth();
    }

    public int getFocusHeight() {
        return config.getFocusHeight();
    }

    /**
     * Called from setSelected with the item and the state that was requested.
     */
    public interface SelectionListener {
        void onSelectionChanged(ImageItem item, boolean selected);
    }

}
