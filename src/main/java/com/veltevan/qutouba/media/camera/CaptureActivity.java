package com.veltevan.qutouba.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.veltevan.qutouba.media.imagepicker.ImageSizes;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;

import java.io.File;

/**
 * Records a video with the system camera, the picker's camera cell when videos are allowed; the
 * rest is ImageTakeActivity's. outputPath, when set, is the file to record into; captureMode 1
 * marks a capture started with no result wanted.
 */
public class CaptureActivity extends ImageTakeActivity {

    /**
     * Static, so a value once set stays for later captures until it is changed.
     */
    public static String outputPath;
    public static int captureMode;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected File createOutputFile() {
        // Without outputPath, records into a new VID_ file in the picker's camera directory.
        return outputPath != null ? new File(outputPath)
                : ImageSizes.createImageFile(picker.getCameraDirectory(this), "VID_", ".mp4");
    }

    @Override
    protected String getCaptureAction() {
        // Asks the system video recorder to capture.
        return MediaStore.ACTION_VIDEO_CAPTURE;
    }

    @Override
    protected String getMimeType() {
        return "video/mp4";
    }
}
