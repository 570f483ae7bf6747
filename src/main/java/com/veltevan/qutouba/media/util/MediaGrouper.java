/*
 * Splits media into buckets keyed by DateUtil's formatted add time. It can also resolve a
 * timestamp from the EXIF DateTime tag, falling back to the add time.
 */
package com.veltevan.qutouba.media.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.veltevan.qutouba.base.util.DateUtil;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.model.MediaInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组操作
 */

public class MediaGrouper {
    public static Map<String, List<ImageItem>> groupByDate(List<ImageItem> mediaList) {
        // A LinkedHashMap keeps buckets in first-seen order, so input sorted by time yields
        // buckets in that order.
        Map<String, List<ImageItem>> groupedMap = new LinkedHashMap<>();
        for (int i = 0; i < mediaList.size(); i++) {
            ImageItem image = mediaList.get(i);

            // Items whose add times format to the same string share a bucket; how fine the buckets
            // are depends on DateUtil.formatDate.
            String key = DateUtil.formatDate(image.getAddTime());
            if (groupedMap.get(key) != null) {
                List<ImageItem> group = groupedMap.get(key);
                group.add(image);
                groupedMap.put(key, group);
            } else {
                List<ImageItem> group = new ArrayList<>(1);
                group.add(image);
                groupedMap.put(key, group);
            }
        }
        return groupedMap;
    }

    private static long resolveTimestamp(MediaInfo media, ExifInterface exifInterface) {
        long timestamp = readExifTime(exifInterface);
        // Any non-positive EXIF time falls back to the add time.
        return timestamp > 0 ? timestamp : media.getAddTime();
    }

    private static long readExifTime(ExifInterface exifInterface) {
        String timeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        // EXIF writes dates with colons, hence this pattern; an absent or empty tag yields 0.
        return !TextUtils.isEmpty(timeString)
                ? DateUtil.parseTime(timeString, "yyyy:MM:dd HH:mm:ss")
                : 0;
    }
}
