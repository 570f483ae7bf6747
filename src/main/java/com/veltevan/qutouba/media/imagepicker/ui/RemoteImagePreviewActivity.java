/*
 * Shows remote images full screen in a swipeable pager, starting at a chosen position, with a page
 * counter. The static launchers build the intent with the start position and item list. They
 * accept the concrete activity class so subclasses can reuse them, and they pass the intent to
 * PermissionManager with the write-storage permission rather than starting it themselves. A tap on
 * a photo closes the screen, and a long press opens an action sheet whose single entry saves the
 * image through ImageLoader. currentPosition follows the visible page and feeds both the counter
 * and getCurrentImage.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.base.permission.PermissionManager;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.adapter2.BasePreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.adapter2.LongPressPreviewAdapter;
import com.veltevan.qutouba.media.imagepicker.view.ViewPagerFixed;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * =======================================
 * 远程路径的图片预览
 * =======================================
 */
public class RemoteImagePreviewActivity extends ImageBaseActivity {

    /**
     * Public request code for launching this preview. It shares the value 1 with ITEM_SAVE, but
     * the two are used in unrelated places.
     */
    public static final int REQUEST_PREVIEW = 1;
    /**
     * Id of the save entry in the long-press action sheet, matched against item.id when an entry
     * is clicked.
     */
    private static final int ITEM_SAVE = 1;

    //记录当前的图片
    protected int currentPosition = 0;
    /**
     * Kept in a field so the item listener can dismiss the same dialog it belongs to; each long
     * press replaces it with a new one.
     */
    private ActionSheetDialog actionDialog;

    // intent原来的图片数据
    protected ArrayList<ImageItem> imageItems;

    protected View contentView;
    protected TextView countText;
    protected View topBar;
    protected View backButton;

    protected ViewPagerFixed viewPager;
    protected BasePreviewAdapter adapter;

    /**
     * Passed by value to LongPressPreviewAdapter once, when onCreate builds it; later changes do
     * not reach that adapter.
     */
    protected int imageWidth;
    protected int imageHeight;

    //跳转预览页的静态方法，只传入一个对象
    public static void startWithItem(Context context, ImageItem item, Class<? extends RemoteImagePreviewActivity> clazz) {
        ArrayList<ImageItem> items = new ArrayList<>(1);
        items.add(item);
        // A single item always starts at position 0.
        launchWithStoragePermission(context, buildIntent(context, 0, items, clazz));
    }

    //跳转预览页得静态方法，只传入数据集合，从哪个位置开始预览，以及目标Activity的类型
    public static void startWithList(Context context, ArrayList<ImageItem> items, int position, Class<? extends RemoteImagePreviewActivity> clazz) {
        // position is expected to index into items; the counter shows position + 1 as given.
        launchWithStoragePermission(context, buildIntent(context, position, items, clazz));
    }

    public static void launchWithStoragePermission(Context context, Intent intent) {
        // This method only delegates; it never starts the intent itself.
        PermissionManager.getInstance()
                .requestPermissionThen(context, intent, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected static Intent buildIntent(Context context, int position, ArrayList<ImageItem> items,
                                        Class<? extends RemoteImagePreviewActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_image_items", items);
        return intent;
    }

    /**
     * 读取intent里面的数据
     */
    private void readIntentExtras() {
        // Falls back to the first image when no position was passed.
        currentPosition = getIntent().getIntExtra("selected_image_position", 0);
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableTitle();
        setContentView(R.layout.activity_image_remote_preview);

        readIntentExtras();

        contentView = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        backButton = findViewById(R.id.btn_back);
        // With the back button hidden, a tap on a photo (through closePreview) or the system back
        // key closes the screen.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后退按钮
                finish();
            }
        });
        countText = findViewById(R.id.tv_des);

        viewPager = findViewById(R.id.viewpager);
        // Must come after readIntentExtras, since the adapter takes imageItems directly.
        adapter = new LongPressPreviewAdapter(this, imageItems, imageWidth, imageHeight);
        adapter.setListener(new BasePreviewAdapter.PreviewListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                closePreview();
            }

            @Override
            public void onLongPress(PhotoView photoView, String path) {
                onImageLongPress(photoView, path);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition, false);

        // The counter is 1-based: starting at position 2 of 5 images it gets the arguments 3 and
        // 5.
        countText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                countText.setText(getString(R.string.preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });
    }


    protected void onImageLongPress(PhotoView photoView, final String imagePath) {
        actionDialog = new ActionSheetDialog(this);
        actionDialog.addItem(ITEM_SAVE, getString(R.string.save_picture));
        actionDialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                actionDialog.dismiss();
                // Dispatch is on the entry's id, not its list position, so entries can be added in
                // any order.
                switch (item.id) {
                    case ITEM_SAVE:
                        saveImage(imagePath);
                        break;
                }
            }
        });
        actionDialog.show();
    }

    public ImageItem getCurrentImage() {
        // Returns null instead of throwing: with two images, a position of 2 or -1 gives null.
        if (imageItems == null || currentPosition < 0) return null;
        return imageItems.size() <= currentPosition ? null : imageItems.get(currentPosition);
    }

    public void closePreview() {
        finish();
    }

    @Override
    public void pauseWork() {

    }

    @Override
    public void releaseWork() {
        // Empties ImageLoader's memory cache whenever releaseWork is invoked; pauseWork does
        // nothing here.
        ImageLoader.clearMemory();
    }

    public void saveImage(String imagePath){
        ImageLoader.downloadImage(this, imagePath);
    }
}
