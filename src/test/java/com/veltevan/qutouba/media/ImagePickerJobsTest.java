package com.veltevan.qutouba.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.ui.ImageCropActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImageGridActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImagePreviewActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImagePreviewDelActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImagePreviewRetakeActivity;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;
import com.veltevan.qutouba.media.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker's jobs over a media store holding the rows each test inserts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerJobsTest {

    /** The device's media store: one table per kind, rows as the test inserts them. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so each provider starts with no
         * rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String kind : new String[]{"images", "video"}) {
                // Both tables share one schema, so image and video queries use the same columns.
                db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                        + " _size INTEGER, width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER,"
                        + " datetaken INTEGER, duration INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Path segment 1 names the table. external/images/media gives "images".
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity caller;
    private Intent started;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registered under the media store authority, so the picker's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            // Widths 40, 60 and 80 at height 30.
            writePng(new FileOutputStream(file), 40 + i * 20, 30);
            ContentValues values = new ContentValues();
            values.put("_display_name", file.getName());
            values.put("_data", file.getAbsolutePath());
            values.put("_size", file.length());
            values.put("mime_type", "image/png");
            // Each row is one higher than the last, so ordering by this column is strict.
            values.put("date_added", 1700000000L + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Inserted at the front, so paths.get(0) is photo2.png, the last inserted, which the
            // grid shows first.
            paths.add(0, file.getAbsolutePath());
        }
        caller = Robolectric.setupActivity(Activity.class);
    }

    private static void writePng(OutputStream out, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid red, so one pixel is enough to check a crop.
        bitmap.eraseColor(Color.RED);
        // PNG is lossless, and the quality value is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so each call needs a fresh one.
        out.close();
    }

    private static ImagePickerConfig config() {
        return ImagePickerConfigFactory.create().setMediaType(ImagePickerConfig.MediaType.Image);
    }

    /** Starts what the caller started last and lets the main looper run. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Kept in started so a test can hand a result back with receiveResult.
        started = shadowOf(from).getNextStartedActivity();
        // Fails early when a different screen was started.
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        // Runs work posted during setup before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<View> viewsWithId(View root, int id, List<View> found) {
        // Depth-first, so found fills in view order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                viewsWithId(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static List<View> cells(Activity grid, int id) {
        // Only views under the recycler count, so controls outside the grid are not matched.
        return viewsWithId(grid.findViewById(R.id.recycler), id, new ArrayList<View>());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ImageItem> items(Intent result, String key) {
        return (ArrayList<ImageItem>) result.getSerializableExtra(key);
    }

    @Test
    public void picksTwoImagesFromTheMediaStore() {
        // Request code 20. A limit of 9 leaves room for all three images.
        ImagePickerLauncher.pickImages(caller, 20, config().setMultiSelect(true).setSelectLimit(9));
        ImageGridActivity grid = next(caller, ImageGridActivity.class);

        List<View> checks = cells(grid, R.id.cb_check);
        // Three inserted images give three checkboxes.
        assertEquals(3, checks.size());
        // Nothing is selected yet, so OK is off.
        assertFalse(grid.findViewById(R.id.btn_ok).isEnabled());
        checks.get(0).performClick();
        // one image meets the picker's minimum
        assertTrue(grid.findViewById(R.id.btn_ok).isEnabled());
        // Selects the first and third cells. The result lists them as paths 0 and 2.
        checks.get(2).performClick();
        grid.findViewById(R.id.btn_ok).performClick();

        ShadowActivity shadow = shadowOf(grid);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ImageItem> picked = items(shadow.getResultIntent(), "extra_result_items");
        assertEquals(2, picked.size());
        assertEquals(paths.get(0), picked.get(0).getPath());
        assertEquals(paths.get(2), picked.get(1).getPath());
    }

    @Test
    public void refusesAPickBeyondTheLimit() {
        ImagePickerLauncher.pickImages(caller, 20, config().setMultiSelect(true).setSelectLimit(2));
        ImageGridActivity grid = next(caller, ImageGridActivity.class);

        // Clicks all three with a limit of 2. The third is refused with a toast naming the limit.
        for (View check : cells(grid, R.id.cb_check)) {
            check.performClick();
        }

        // The selection is read from the ImagePicker instance, not from the activity.
        assertEquals(2, ImagePicker.getInstance().getSelectedCount());
        assertEquals(grid.getString(R.string.choose_max_num, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraCellFollowsShowCameraAndChooseAllFillsUpToTheLimit() {
        ImagePickerLauncher.pickImages(caller, 20, config().setMultiSelect(true).setSelectLimit(2)
                .setShowCamera(false).setPreviewEnabled(true));
        ImageGridActivity grid = next(caller, ImageGridActivity.class);
        // one section header (all rows from one day) and three images, no camera cell
        assertEquals(4, ((ViewGroup) grid.findViewById(R.id.recycler)).getChildCount());

        // Choose all stops at the limit: 3 images with a limit of 2 gives 2 selected.
        cells(grid, R.id.choose_all).get(0).performClick();
        assertEquals(2, ImagePicker.getInstance().getSelectedCount());
    }

    @Test
    public void previewSendsOnceOneImageIsSelected() {
        ImagePickerLauncher.pickImages(caller, 20, config().setMultiSelect(true).setSelectLimit(9).setPreviewEnabled(true));
        ImageGridActivity grid = next(caller, ImageGridActivity.class);
        // With preview enabled, a thumbnail tap opens the preview without selecting the image.
        cells(grid, R.id.iv_thumb).get(1).performClick();

        ImagePreviewActivity preview = next(grid, ImagePreviewActivity.class);
        View send = preview.findViewById(R.id.btn_ok);
        // Nothing is selected yet, so send is off.
        assertFalse(send.isEnabled());
        preview.findViewById(R.id.cb_check).performClick();
        assertEquals(1, ImagePicker.getInstance().getSelectedCount());
        assertTrue(send.isEnabled());
    }

    @Test
    public void cropsThePickedImage() throws Exception {
        ImagePickerLauncher.pickImages(caller, 20, config().setMultiSelect(false).setSelectLimit(1).setCrop(true));
        ImageGridActivity grid = next(caller, ImageGridActivity.class);
        // Single select with crop: the tap goes straight to cropping paths.get(1), which is 60 by
        // 30.
        cells(grid, R.id.iv_thumb).get(1).performClick();

        ImageCropActivity crop = next(grid, ImageCropActivity.class);
        View ok = crop.findViewById(R.id.btn_ok);
        // OK enables once the image is ready. This polls up to 500 × 10 ms, about 5 s, and idles
        // the looper each time so posted work runs.
        for (int i = 0; i < 500 && !ok.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ok.performClick();
        // Hands the crop result back to the grid, which then sets its own result.
        shadowOf(grid).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ArrayList<ImageItem> picked = items(shadowOf(grid).getResultIntent(), "extra_result_items");
        assertEquals(1, picked.size());
        Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(picked.get(0).getPath()));
        // The 60 by 30 source comes out 800 by 800, so the output is resized rather than cut to
        // the source size.
        assertEquals(800, cropped.getWidth());
        assertEquals(800, cropped.getHeight());
        // The centre of a solid red source stays red. The bounds allow for small scaling error.
        int pixel = cropped.getPixel(400, 400);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void previewsAndDeletesOne() {
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem(paths.get(0)));
        images.add(new ImageItem(paths.get(1)));
        // Opens at position 0 with request code 30.
        ImagePickerLauncher.previewImagesDeletable(caller, 0, images, 30);
        ImagePreviewDelActivity preview = next(caller, ImagePreviewDelActivity.class);

        // Deletes the shown image, paths.get(0), leaving 1 of 1.
        preview.findViewById(R.id.btn_del).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_des)).getText().toString());
        preview.findViewById(R.id.btn_back).performClick();

        // Back after a delete answers with result code 1, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(preview).getResultCode());
        ArrayList<ImageItem> left = items(shadowOf(preview).getResultIntent(), "extra_image_items");
        assertEquals(1, left.size());
        assertEquals(paths.get(1), left.get(0).getPath());
    }

    @Test
    public void previewOfAMissingImageStopsLoading() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        // A path with no file behind it.
        images.add(new ImageItem(new File(caller.getCacheDir(), "missing.png").getAbsolutePath()));
        ImagePickerLauncher.previewImagesDeletable(caller, 0, images, 30);
        ImagePreviewDelActivity preview = next(caller, ImagePreviewDelActivity.class);

        View loading = preview.findViewById(R.id.pb_loading);
        // Polls up to about 5 s, idling the looper so posted work runs.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The spinner is hidden even when the image cannot load.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void takesAPhoto() throws Exception {
        ImagePickerLauncher.takePhoto(caller, 21, config().setMultiSelect(false).setSelectLimit(1));
        ImageTakeActivity take = next(caller, ImageTakeActivity.class);

        // The camera app writes the photo where EXTRA_OUTPUT points (the provider's "camera" root)
        // and answers RESULT_OK.
        Intent camera = shadowOf(take).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri's first segment is the "camera" root, which the next line maps to
        // getExternalFilesDir("camera").
        assertEquals("camera", output.getPathSegments().get(0));
        // Writes a 64 by 48 photo at the file the uri's last segment names under that root.
        writePng(new FileOutputStream(new File(take.getExternalFilesDir("camera"), output.getLastPathSegment())), 64, 48);
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);

        ImagePreviewRetakeActivity confirm = next(take, ImagePreviewRetakeActivity.class);
        confirm.findViewById(R.id.btn_ok).performClick();
        // Returns the confirm result to the take screen with the intent it started.
        shadowOf(take).receiveResult(started, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        ArrayList<ImageItem> taken = items(shadowOf(take).getResultIntent(), "extra_result_items");
        assertEquals(1, taken.size());
        Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(taken.get(0).getPath()));
        // 64 wide, the same as the written photo.
        assertEquals(64, photo.getWidth());
    }
}
