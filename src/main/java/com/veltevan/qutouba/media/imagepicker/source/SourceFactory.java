/*
 * Chooses the media source for a picker's media type: images, videos or both, all limited to the
 * given path when one is set.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import android.support.v4.app.FragmentActivity;

import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;

public class SourceFactory {

    /**
     * The path may be null, which makes the chosen loader load all media instead of one folder.
     */
    public static ImageSource create(FragmentActivity context, String path, ImagePickerConfig.MediaType mediaType) {
        switch (mediaType) {
            case Image:
                return new ImageLoaderSource(context, path);
            case Video:
                return new VideoLoader(context, path);
            case All:
                return new CombinedSource(context, path);
            // Any other media type gets a source whose load() does nothing, so its callback is
            // never called.
            default:
                return new ImageSource() {
                    @Override
                    public void load() {
                    }
                };
        }
    }
}
