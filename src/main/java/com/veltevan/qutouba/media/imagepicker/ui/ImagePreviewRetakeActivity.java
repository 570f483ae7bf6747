/*
 * Previews freshly taken images and lets the user accept them or retake. The static starters copy
 * the items into an ArrayList, store it as an extra and launch this screen for a result with
 * ImageTakeActivity.REQUEST_RETAKE. The OK button returns the list with RESULT_OK. The retake
 * button closes without setting a result, so the caller gets the platform default of
 * RESULT_CANCELED and no data.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.adapter2.BasePreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.adapter2.PhotoPreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.view.ViewPagerFixed;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewRetakeActivity extends ImageBaseActivity implements View.OnClickListener {

    protected ArrayList<ImageItem> imageItems;//跳转进Activity的图片列表数据,必传
    protected ViewPagerFixed viewPager;
    protected BasePreviewAdapter previewAdapter;
    private ImageView okButton;
    private ImageView retakeButton;

    public static void startWithItem(Activity activity, ImageItem item){
        List<ImageItem> items = new ArrayList<>(1);
        items.add(item);
        startWithItems(activity, items);
    }

    public static void startWithItems(Activity activity, List<ImageItem> items){
        // Copying into an ArrayList gives putExtra a Serializable value, which a plain List
        // parameter does not guarantee.
        ArrayList<ImageItem> imageItems = new ArrayList<>(items.size());
        imageItems.addAll(items);
        Intent intent = new Intent(activity, ImagePreviewRetakeActivity.class);
        intent.putExtra("selected_image_position", 0);
        intent.putExtra("extra_image_items", imageItems);
        activity.startActivityForResult(intent, ImageTakeActivity.REQUEST_RETAKE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_retake);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        retakeButton = findViewById(R.id.retake);
        retakeButton.setOnClickListener(this);

        // The cast is unchecked, and a missing extra leaves imageItems null when it is handed to
        // the adapter below.
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");

        viewPager = findViewById(R.id.viewpager);
        previewAdapter = new PhotoPreviewAdapter( this, imageItems);
        viewPager.setAdapter( previewAdapter);
        // Always opens on the first image, without a scroll animation.
        viewPager.setCurrentItem(0, false);
    }


    @Override
    public void pauseWork() {

    }

    @Override
    public void releaseWork() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons finish the activity; only the OK branch sets a result.
        if (id == R.id.btn_ok) {
            //点击确定，把选中的图片通过Intent传给上一个Activity
            Intent intent = new Intent();
            // The same list that was passed in is returned unchanged under "extra_result_items".
            intent.putExtra("extra_result_items", imageItems);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.retake){

            finish();
        }
    }
}
