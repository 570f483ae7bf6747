/*
 * Read-only description of a media file: duration, path, size, dimensions, MIME type and add time.
 */
package com.veltevan.qutouba.media.model;

/**
 * 媒体信息描述
 */
public interface MediaInfo {
    long getDuration();

    String getPath();

    long getSize();

    int getWidth();

    int getHeight();

    String getMimeType();

    long getAddTime();
}
