package com.veltevan.qutouba.media.imagepicker.config;

import android.content.Context;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.media.imagepicker.imageloader.GlideImageLoader;
import com.veltevan.qutouba.media.imagepicker.imageloader.ImageLoader;
import com.veltevan.qutouba.media.imagepicker.view.CropImageView;

import java.io.File;

/**
 * What the picker shows and returns; the setters chain. Durations are in seconds.
 */
public class ImagePickerConfig {

    public enum MediaType {
        Image, Video, All
    }

    private MediaType mediaType = MediaType.Image;
    private boolean showCamera = true;
    private boolean crop = false;
    private boolean previewEnabled = true;
    private boolean multiSelect = true;
    /**
     * getMaxCount returns this; minCount has no setter and stays 1.
     */
    private int selectLimit = 9;
    private int minCount = 1;
    private int maxDuration = 60;
    private int minDuration = 0;
    private boolean saveToGallery = false;
    private int outputWidth = 800;
    private int outputHeight = 800;
    /**
     * focusWidth, focusHeight and previewSpacing stay 0 until init runs.
     */
    private int focusWidth;
    private int focusHeight;
    private int spanCount = 4;
    private int previewSpacing;
    private ImageLoader imageLoader = new GlideImageLoader();
    private CropImageView.Style cropStyle = CropImageView.Style.RECTANGLE;
    private String saveDirectoryName = "camera";
    private String outputPath;

    public ImagePickerConfig setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public ImagePickerConfig setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerConfig setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImagePickerConfig setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return this;
    }

    public ImagePickerConfig setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ImagePickerConfig setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        return this;
    }

    /**
     * Fills the sizes that depend on the screen density.
     */
    public void init() {
        // A square focus of 280 dp: at density 3 it is 840 px on each side.
        focusWidth = DensityUtil.dp2px(280.0F);
        focusHeight = focusWidth;
        previewSpacing = DensityUtil.dp2px(2.0F);
    }

    /**
     * isSingleMode and isSingleSelect return the same value.
     */
    public boolean isSingleMode() {
        return !multiSelect;
    }

    public boolean isSingleSelect() {
        return !multiSelect;
    }

    public boolean isMultiSelectMode() {
        return multiSelect;
    }

    public boolean isVideoOnly() {
        return mediaType == MediaType.Video;
    }

    public boolean isVideoAllowed() {
        // True for both Video and All.
        return mediaType != MediaType.Image;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getMaxCount() {
        return selectLimit;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Only a single pick is cropped.
     */
    public boolean isCropAvailable() {
        // Needs crop and single select together; in multi-select mode the crop setting has no
        // effect.
        return crop && !multiSelect;
    }

    public boolean isSaveToGallery() {
        return saveToGallery;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getPreviewSpacing() {
        return previewSpacing;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public CropImageView.Style getCropStyle() {
        return cropStyle;
    }

    public File getCameraDirectory(Context context) {
        // getExternalFilesDir may return null when external storage is unavailable.
        return context.getExternalFilesDir(saveDirectoryName);
    }

    public boolean isCameraEnabled() {
        return showCamera;
    }

    public String getSaveDirectoryName() {
        return saveDirectoryName;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getOutputPath() {
        // outputPath is private with no setter, so this returns null.
        return outputPath;
    }
}
