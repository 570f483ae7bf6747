/*
 * Base screen that pages through a list of images, taking the start page and the list source from
 * the launching intent. Taps and long presses on pages are forwarded to abstract hooks that
 * subclasses supply. onCreate sets the layout, runs readIntentExtras (which subclasses may extend)
 * and only then builds the adapter, so images and currentPosition are ready for the pager and
 * counter.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.adapter2.BasePreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.adapter2.PhotoPreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.view.ViewPagerFixed;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public abstract class ImagePreviewBaseActivity extends ImageBaseActivity {
    protected ImagePicker picker;


    protected ArrayList<ImageItem> images;

    protected TextView countText;

    protected ViewPagerFixed viewPager;

    protected BasePreviewAdapter pagerAdapter;

    protected int currentPosition = 0;

    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in whatever layout getLayoutId names.
        setContentView(getLayoutId());

        // Must come before the adapter is built, since PhotoPreviewAdapter takes images and the
        // pager opens at currentPosition.
        readIntentExtras();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes directly without setting a result.
                ImagePreviewBaseActivity.this.finish();
            }
        });

        countText = (TextView) findViewById(R.id.tv_des);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPreviewAdapter(this, images);
        pagerAdapter.setListener(new BasePreviewAdapter.PreviewListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ImagePreviewBaseActivity.this.onPhotoTap();
            }

            @Override
            public void onLongPress(PhotoView v, String url) {
                ImagePreviewBaseActivity.this.onPhotoLongClick(v, url);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition, false);
        // Counter is 1-based, e.g. currentPosition 2 of 6 images passes 3 and 6.
        countText.setText(getString(R.string.preview_image_count, currentPosition + 1, images.size()));
    }

    protected void readIntentExtras() {
        // Defaults to the first page when the extra is absent.
        currentPosition = getIntent().getIntExtra("selected_image_position", 0);
        picker = ImagePicker.getInstance();
        boolean fromPicker = getIntent().getBooleanExtra("extra_image_preview_from_picker", false);
        // Launched from the picker, the pager shows the picker's current folder; otherwise it
        // shows the caller's list from extra_image_items.
        if (fromPicker) {
            images = picker.getCurrentFolderItems();
        } else {
            images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        }
    }

    @Override
    public void releaseWork() {
        // Frees the image loader's in-memory cache.
        picker.getImageLoader().clearMemory();
    }

    @Override
    public void pauseWork() {

    }

    protected abstract void onPhotoLongClick(View v, String url);

    public abstract void onPhotoTap();
}
