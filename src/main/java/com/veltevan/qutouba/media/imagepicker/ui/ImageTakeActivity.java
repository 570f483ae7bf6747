package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.veltevan.qutouba.common.util.FileUris;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.ImageSizes;
import com.veltevan.qutouba.media.model.ImageItem;

import java.io.File;

/**
 * Takes a photo with the system camera into a file of the picker's camera directory, then crops it
 * when the config asks, else shows it with confirm / retake. Returns "extra_result_items".
 */
public class ImageTakeActivity extends ImageBaseActivity {

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_CROP = 1002;
    /**
     * Package-visible. Any result under this code other than RESULT_OK starts a new capture.
     */
    static final int REQUEST_RETAKE = 1009;

    protected ImagePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        // Runs only on first creation. After recreation the camera request is still pending and
        // its result comes to onActivityResult, so no second capture starts.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    protected File createOutputFile() {
        return ImageSizes.createImageFile(picker.getCameraDirectory(this), "IMG_", ".jpg");
    }

    protected String getCaptureAction() {
        return MediaStore.ACTION_IMAGE_CAPTURE;
    }

    protected String getMimeType() {
        return "image/jpeg";
    }

    private void takePicture() {
        File file = createOutputFile();
        // The camera result carries no file, so the path is kept on the picker and read back in
        // onActivityResult.
        picker.setOutputFile(file);
        Uri uri = FileUris.getUriForContext(this, file);
        Intent intent = new Intent(getCaptureAction());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the app that handles the capture write the photo to the uri and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Cancel or any other non-OK result ends the activity without setting a result.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            File file = picker.getOutputFile();
            ImageSizes.scanMediaFile(this, file);
            ImageItem item = ImageItem.MediaItemFactory.newBuilder()
                    .setName(file.getName())
                    .setPath(file.getAbsolutePath())
                    .setSize(file.length())
                    .setMimeType(getMimeType())
                    .setAddTime(System.currentTimeMillis())
                    .build();
            if (picker.isCropAvailable()) {
                // Clears the selection first so the crop screen gets only this photo.
                picker.clearSelected();
                picker.setSelected(item, true);
                startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
            } else {
                ImagePreviewRetakeActivity.startWithItem(this, item);
            }
        } else if (requestCode == REQUEST_RETAKE && resultCode != RESULT_OK) {
            // A retake preview closed without RESULT_OK starts a new capture.
            takePicture();
        } else {
            // The crop or the confirmed preview: its "extra_result_items" goes to the caller.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void pauseWork() {

    }

    @Override
    public void releaseWork() {

    }
}
