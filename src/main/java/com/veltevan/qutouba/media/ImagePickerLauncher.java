/*
 * Starts the image picker, camera and preview screens and waits for their result. The pick and
 * photo methods store the config in the shared ImagePicker instance instead of the Intent, so it
 * must be set before the screen opens. The preview methods pass the image list and the start
 * position as Intent extras instead.
 */
package com.veltevan.qutouba.media;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ui.ImageGridActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImagePreviewActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImagePreviewDelActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;

import java.util.ArrayList;

public class ImagePickerLauncher {

    private static final String TAG = "ImagePickerLauncher";

    public static void pickImages(Activity activity, int requestCode, @NonNull ImagePickerConfig config) {
        ImagePicker.getInstance().setConfig(config);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImages(Fragment fragment, int requestCode, @NonNull ImagePickerConfig config) {
        ImagePicker.getInstance().setConfig(config);
        // The fragment must be attached, because its activity builds the Intent. Starting through
        // the fragment sends the result to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), ImageGridActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Activity activity, int requestCode, @NonNull ImagePickerConfig config) {
        ImagePicker.getInstance().setConfig(config);
        // Same flow as pickImages, but opens the capture screen.
        Intent intent = new Intent(activity, ImageTakeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Fragment fragment, int requestCode, @NonNull ImagePickerConfig config) {
        ImagePicker.getInstance().setConfig(config);
        Intent intent = new Intent(fragment.getActivity(), ImageTakeActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void previewImages(Activity activity, ArrayList<ImageItem> images, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // An ArrayList resolves to putExtra's Serializable overload, so every ImageItem must be
        // serializable, and the receiving screen must read the same literal keys.
        intent.putExtra("extra_image_items", images);
        // The plain preview always opens on the first image.
        intent.putExtra("selected_image_position", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void previewImagesDeletable(Activity activity, int position, ArrayList<ImageItem> images, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", images);
        // Here the caller chooses which image shows first.
        intent.putExtra("selected_image_position", position);
        activity.startActivityForResult(intent, requestCode);
    }
}
