/*
 * Describes one media folder: its name, path, cover item and list of items. Equality and hashing
 * ignore letter case and use both name and path, which lets CombinedSource use folders as map keys
 * to join matching image and video folders; copy and merge are the two steps of that join.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import com.veltevan.qutouba.media.model.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serializable so folder lists can be stored or sent as serialized objects.
 */
public class ImageFolder implements Serializable {
    /**
     * 目录名
     */
    public String name;

    /**
     * 文件夹路径
     */
    public String path;

    /**
     * 封面（第一张图片）
     */
    public ImageItem cover;

    /**
     * 文件夹的图片列表
     */
    public ArrayList<ImageItem> items = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageFolder)) return false;
        ImageFolder folder = (ImageFolder) obj;
        // Both path and name must match ignoring case, e.g. "DCIM" at "/sdcard/DCIM" equals "dcim"
        // at "/SDCARD/dcim".
        return this.path.equalsIgnoreCase(folder.path) && this.name.equalsIgnoreCase(folder.name);
    }

    @Override
    public int hashCode() {
        // Hashed ignoring case, as equals compares.
        int result = name != null ? name.toLowerCase(Locale.ROOT).hashCode() : 0;
        // Uses the common 31-multiplier mix of the two lowercase hashes, with 0 standing in for a
        // null field.
        result = 31 * result + (path != null ? path.toLowerCase(Locale.ROOT).hashCode() : 0);
        return result;
    }

    /**
     * Appends the other folder's items as they are; it does not remove duplicates, and name, path
     * and cover stay the same.
     */
    public void merge(ImageFolder other) {
        if (other == null || other.items == null) {
            return;
        }

        this.items.addAll(other.items);
    }

    /**
     * The copy gets a new empty items list but shares the same cover object.
     */
    public ImageFolder copy() {
        ImageFolder copy = new ImageFolder();
        copy.name = name;
        copy.path = path;
        copy.cover = cover;
        return copy;
    }

}
