/*
 * Describes one media file, image or video, by path, name, size, dimensions, MIME type, add time,
 * date taken and duration. Values are set through the nested builder or the path-only constructor.
 * Identity is the path compared without case, so equals and hashCode ignore every other field.
 * Natural order puts the newest add time first and, at equal times, non-videos before videos.
 * toBundle copies part of the fields into a Bundle.
 */
package com.veltevan.qutouba.media.model;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Locale;

public class ImageItem implements MediaInfo, Serializable, Comparable {

    /**
     * Bundle keys written by toBundle, one per exported field.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_PATH = "path";
    public static final String KEY_SIZE = "size";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MIME_TYPE = "mimeType";
    public static final String KEY_ADD_TIME = "addTime";

    private long dateTaken;
    private long duration; // long video duration
    private String name;
    private String path;
    private long size;
    private int width;
    private int height;
    private String mimeType;
    private long addTime;

    /**
     * Any object that is not an ImageItem makes the cast throw ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByAddTime((ImageItem) o);
    }

    /**
     * Builder that collects values, then build creates the item. from copies every field except
     * duration, so a copied item has duration 0 unless setDuration is called.
     */
    public static final class MediaItemFactory {
        private long dateTaken;
        private long duration;
        private String name;
        private String path;
        private long size;
        private int width;
        private int height;
        private String mimeType;
        private long addTime;

        private MediaItemFactory() {

        }

        public static MediaItemFactory newBuilder() {
            return new MediaItemFactory();
        }

        /**
         * 通过老的媒体项获取一个实例
         */
        public static MediaItemFactory from(ImageItem item) {
            return new MediaItemFactory()
                    .setDateTaken(item.getDateTaken())
                    .setName(item.getName())
                    .setPath(item.getPath())
                    .setSize(item.getSize())
                    .setWidth(item.getWidth())
                    .setHeight(item.getHeight())
                    .setMimeType(item.getMimeType())
                    .setAddTime(item.getAddTime());
        }

        public MediaItemFactory setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
            return this;
        }

        public MediaItemFactory setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public MediaItemFactory setName(String name) {
            this.name = name;
            return this;
        }

        public MediaItemFactory setPath(String path) {
            this.path = path;
            return this;
        }

        public MediaItemFactory setSize(long size) {
            this.size = size;
            return this;
        }

        public MediaItemFactory setWidth(int width) {
            this.width = width;
            return this;
        }

        public MediaItemFactory setHeight(int height) {
            this.height = height;
            return this;
        }

        public MediaItemFactory setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItemFactory setAddTime(long addTime) {
            this.addTime = addTime;
            return this;
        }

        public ImageItem build() {
            // The constructor skips dateTaken, so dateTaken and duration are both set right after;
            // dropping those calls loses both values.
            ImageItem item = new ImageItem(dateTaken, name, path, size, width, height, mimeType, addTime);
            item.setDateTaken(dateTaken);
            item.setDuration(duration);
            return item;
        }
    }

    /**
     * Only the path is set: the numbers stay 0 and name and MIME type stay null, so getMimeType
     * gives "" and isVideo gives false.
     */
    public ImageItem(String path) {
        this.path = path;
    }

    private ImageItem(long dateTaken, String displayName, String path,
                      long size, int width, int height, String mimeType, long addTime) {

        this.name = displayName;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.addTime = addTime;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    private void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getMimeType() {
        // A missing type is reported as an empty string, so callers can call string methods on it
        // without a null check.
        return mimeType != null ? mimeType : "";
    }

    @Override
    public long getAddTime() {
        return addTime;
    }

    public boolean isVideo() {
        if (getMimeType() == null) {
            return false;
        } else {
            // Matches any MIME type containing "video", for example "video/mp4".
            return getMimeType().contains("video");
        }
    }

    /**
     * Newest first, then non-videos before videos. Example: addTime 200 against 100 gives -1, so
     * 200 sorts first; at equal times a video against an image gives 1, which places the video
     * after.
     */
    public int compareByAddTime(@NonNull ImageItem another) {
        if(addTime != another.addTime){
            return addTime > another.addTime ? -1 : 1;
        }
        if(isVideo() && another.isVideo() || !isVideo() && !another.isVideo()){
            return 0;
        }
        return isVideo() ? 1 : -1;
    }

    /**
     * Paths are compared ignoring case, and hashed the same way.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem another = (ImageItem) o;
        // For example "/x/A.JPG" and "/x/a.jpg" are equal, so sets treat them as one item.
        return path.equalsIgnoreCase(another.path);
    }

    @Override
    public int hashCode() {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        return path != null ? path.toLowerCase(Locale.ROOT).hashCode() : 0;
    }

    /**
     * Only name, path, size, width, height, the raw mimeType and addTime are written; the raw
     * field may be null here, unlike getMimeType.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_PATH, path);
        bundle.putLong(KEY_SIZE, size);
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        bundle.putString(KEY_MIME_TYPE, mimeType);
        bundle.putLong(KEY_ADD_TIME, addTime);
        return bundle;
    }
}
