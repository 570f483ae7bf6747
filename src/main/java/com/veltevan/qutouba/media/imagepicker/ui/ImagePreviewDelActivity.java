/*
 * Shows a page-by-page preview of the inherited images list, with a counter and a delete button.
 * Deleting removes the entry at currentPosition from that list and refreshes the pager adapter.
 * Deleting the only remaining image first asks for confirmation in a dialog. Pressing back, or
 * deleting the last image, returns what remains of the list under "extra_image_items" with result
 * code 1 and closes the screen.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltevan.qutouba.common.dialog.CommonDialog;
import com.veltevan.qutouba.common.dialog.DialogMaker;
import com.veltevan.qutouba.media.R;

/**
 * =======================================
 * 照片预览页
 * <p>
 * 带删除功能
 * =======================================
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View btn = findViewById(R.id.btn_del);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The counter is 1-based: with currentPosition 0 and three images it receives the
        // arguments 1 and 3.
        countText.setText(getString(R.string.preview_image_count, currentPosition + 1, images.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping currentPosition in step with the visible page is what makes delete
                // remove the image the user is looking at.
                currentPosition = position;
                countText.setText(getString(R.string.preview_image_count, currentPosition + 1, images.size()));
            }
        });
    }

    @Override
    public void pauseWork() {

    }

    @Override
    public void releaseWork() {

    }

    @Override
    public void onPhotoTap() {

    }

    @Override
    protected void onPhotoLongClick(View photoView, String data) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) confirmDelete();
        else if (id == R.id.btn_back) onBackPressed();
    }

    private void confirmDelete() {
        // Only the last image needs confirmation; with two or more, the current one is removed at
        // once.
        if (images.size() > 1) {
            removeCurrentImage();
        } else {
            CommonDialog.Builder builder = DialogMaker.createBuilder(this);
            builder.setTitle("提示");
            builder.setMessage("这是最后一张照片，确认删除？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeCurrentImage();
                }
            });
            builder.show();
        }
    }

    void removeCurrentImage() {
        images.remove(currentPosition);
        if (images.size() > 0) {
            // The adapter is given the list again and notified so the pager drops the removed
            // page; the counter is then rebuilt with the smaller size.
            pagerAdapter.setItems(images);
            pagerAdapter.notifyDataSetChanged();
            countText.setText(getString(R.string.preview_image_count, currentPosition + 1, images.size()));
        } else
            onBackPressed();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", images);
        setResult(1, intent);
        finish();
        super.onBackPressed();
    }
}
