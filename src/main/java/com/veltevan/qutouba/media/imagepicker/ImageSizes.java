/*
 * Static helpers for screen measurements, naming capture files and publishing saved pictures to
 * the device gallery. saveFileToAlbum copies a file into the pictures directory through FileSaver.
 * On success, insertImageToMediaStore registers the copy in MediaStore and broadcasts a scan. A
 * failure at either step shows a toast.
 */
package com.veltevan.qutouba.media.imagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.veltevan.qutouba.base.util.FileSaver;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.storage.StoragePaths;
import com.veltevan.qutouba.media.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSizes {

    /**
     * Gets the resource id by reflection on the platform's internal dimension class, then resolves
     * it to pixels. Any failure prints the stack trace and returns -1.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int dimenId = 0, statusBarHeight = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            dimenId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Splits the screen width into columns separated by 2dp gaps, with at least four columns. Take
     * 1080 px at 480 dpi and density 3: 1080/480 gives 2 columns, raised to 4. The gaps total 6 ×
     * 3 = 18 px, so each column is (1080 − 18) / 4 = 265 px.
     */
    public static int getColumnWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int columnCount = width / context.getResources().getDisplayMetrics().densityDpi;
        if (columnCount < 4) {
            columnCount = 4;
        }
        return (width - ((int) (2 * context.getResources().getDisplayMetrics().density)) * (columnCount - 1)) / columnCount;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * Only builds the File object and does not create it on disk. The name is prefix, then a
     * timestamp to the second, then postfix, so two calls within the same second return the same
     * path.
     */
    public static File createImageFile(File storageDir, String prefix, String postfix) {
        if (!storageDir.exists() || !storageDir.isDirectory()) {
            storageDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String imageFileName = prefix + timeStamp + postfix;
        return new File(storageDir, imageFileName);
    }

    /**
     * Asks the media scanner, by broadcast, to index one file given as a file URI.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    public static void saveJpgToAlbum(Context context, File originalFile) {
        saveFileToAlbum(context, originalFile, ".jpg");
    }

    public static void saveFileToAlbum(final Context context, File originalFile, String suffix) {
        if (originalFile == null || !originalFile.exists()) {
            ToastUtil.showToast(context, context.getString(R.string.picture_save_fail));
            return;
        }
        final String targetFolder = StoragePaths.PicturesDir.getSubDirPath();
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }
        // The suffix is appended to the full original name, so "a.tmp" becomes "a.tmp.jpg".
        final String targetPath = new File(targetFolder, originalFile.getName() + suffix).getPath();
        // isCancelled always answers false, so this caller never asks FileSaver to stop the copy.
        FileSaver.save(originalFile.getAbsolutePath(), targetPath, new FileSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                insertImageToMediaStore(context, targetPath);
            }

            @Override
            public void onFailure() {
                ToastUtil.showLongToast(context, context.getString(R.string.picture_save_fail));
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    /**
     * Inserts a row with the JPEG MIME type and the file path whatever the file's suffix, then
     * broadcasts a scan for the returned content URI. Any exception shows the failure toast
     * instead of the saved toast.
     */
    public static void insertImageToMediaStore(Context context, String targetPath) {
        try {
            ContentValues values = new ContentValues(2);
            values.put("mime_type", "image/jpeg");
            values.put("_data", targetPath);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            ToastUtil.showToast(context, R.string.saved);
        } catch (Exception e) {
            ToastUtil.showLongToast(context, context.getString(R.string.picture_save_fail));
        }
    }
}
