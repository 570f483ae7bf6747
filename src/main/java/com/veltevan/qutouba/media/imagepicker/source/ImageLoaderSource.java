package com.veltevan.qutouba.media.imagepicker.source;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

/**
 * Loads images from external storage; rows are read like the video rows (an image's duration is 0).
 */
public class ImageLoaderSource extends VideoLoader {

    ImageLoaderSource(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    protected Uri getContentUri() {
        // Only the content URI and the loader id base differ from VideoLoader.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected int getLoaderIdBase() {
        return 10;
    }
}
