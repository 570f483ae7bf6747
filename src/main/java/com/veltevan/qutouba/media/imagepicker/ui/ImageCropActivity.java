/*
 * Crop screen for the first item in the picker's selection. It shows that image in a CropImageView
 * set up with the picker's style and focus size, and enables confirm only once the image has
 * loaded. Confirming saves the crop into the picker's camera directory at the configured output
 * size. The result arrives through onSaveComplete, which swaps the first item for one that points
 * at the cropped file and returns the whole selection as the activity result. Back returns
 * RESULT_CANCELED.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.view.CropImageView;
import com.veltevan.qutouba.media.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

// Description: 裁剪界面

public class ImageCropActivity extends ImageBaseActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    private ImagePicker picker;

    private CropImageView cropView;

    private TextView descView;

    private TextView okButton;

    private ArrayList<ImageItem> selectedItems;

    /**
     * True when the picker's crop style is CIRCLE. It is passed to saveBitmap along with the
     * output size.
     */
    private boolean cropCircle;

    private int outputWidth;

    private int outputHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        picker = ImagePicker.getInstance();

        findViewById(R.id.btn_back).setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setText(getString(R.string.complete));
        okButton.setOnClickListener(this);

        descView = findViewById(R.id.tv_des);
        descView.setText(getString(R.string.photo_crop));

        cropView = findViewById(R.id.cv_crop_image);
        cropView.setOnBitmapSaveCompleteListener(this);

        outputWidth = picker.getOutputWidth();
        outputHeight = picker.getOutputHeight();
        cropCircle = picker.getCropStyle() == CropImageView.Style.CIRCLE;

        selectedItems = picker.getSelectedItems();
        // Only the first selected item is cropped; an empty selection would make get(0) throw
        // here.
        String imagePath = selectedItems.get(0).getPath();

        cropView.setFocusStyle(picker.getCropStyle());
        cropView.setFocusWidth(picker.getFocusWidth());
        cropView.setFocusHeight(picker.getFocusHeight());

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        final View loadingView = findViewById(R.id.pb_loading);

        // 图片加载完成前不允许确认
        okButton.setEnabled(false);
        ImagePicker.getInstance().getImageLoader().displayWithCallback(this, imagePath, cropView, metrics.widthPixels, metrics.heightPixels, new ImageLoader.LoadCallback() {
            @Override
            public void onReady() {
                loadingView.setVisibility(View.GONE);
                okButton.setEnabled(true);
            }

            @Override
            public void onFailed() {
                // On failure the spinner is hidden but confirm stays disabled, which leaves back
                // as the only way out.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns 1 when the image fits within reqWidth x reqHeight. Otherwise it divides the longer
     * side (height when the sides are equal) by the matching requested side, rounding down. For
     * example, 4000x3000 against 1000x1000 gives 4000/1000 = 4, while 1500x900 gives 1. reqWidth
     * and reqHeight must be non-zero whenever the image exceeds them.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int picWidth = options.outWidth;
        final int picHeight = options.outHeight;

        int inSampleSize = 1;
        if (!(picHeight <= reqHeight && picWidth <= reqWidth)) {
            if (picWidth > picHeight) {
                inSampleSize = picWidth / reqWidth;
            } else {
                inSampleSize = picHeight / reqHeight;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_ok) {
            File cropFile = picker.getCameraDirectory(this);
            // When saveBitmap returns false, a failure toast is shown and the screen stays open.
            // On success the activity finishes later, in onSaveComplete.
            boolean isSaved = cropView.saveBitmap(cropFile, outputWidth, outputHeight, cropCircle);
            if (!isSaved) {
                ToastUtil.showToast(this, "裁剪失败，换一张试试");
            }
        }
    }

    @Override
    public void onSaveComplete(File saveFile) {
        // Removes the original first item and rebuilds it from its own data with the cropped
        // file's path, then reinserts it at index 0 so the other selected items keep their order.
        ImageItem item = ImageItem.MediaItemFactory
                .from(selectedItems.remove(0))
                .setPath(saveFile.getAbsolutePath())
                .build();
        selectedItems.add(0, item);
        Intent intent = new Intent();
        // The full list goes out under "extra_result_items", for the caller to read from the
        // result Intent.
        intent.putExtra("extra_result_items", selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveError(File saveFile) {
    }

    @Override
    public void releaseWork() {
        // Runs from onDestroy through ImageBaseActivity and drops the image loader's memory cache
        // once the crop screen closes.
        picker.getImageLoader().clearMemory();
    }

    @Override
    public void pauseWork() {

    }
}
