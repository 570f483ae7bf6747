/*
 * Supplies LoaderSource with a video query: the external video content Uri, a fixed column list,
 * and no filter. It then turns the resulting cursor into ImageItems. Each usable row becomes one
 * item in allMedia and is also grouped into an ImageFolder for its parent directory, so both lists
 * are filled together in cursor order.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltevan.qutouba.media.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader extends LoaderSource {

    /**
     * fillItems reads columns by name, so the order here does not have to match any index.
     */
    private final String[] projection = new String[]{
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DURATION};

    /**
     * A null selection with null arguments asks the provider for every video row, without
     * filtering.
     */
    private static final String selection = null;

    private static final String[] selectionArgs = null;

    VideoLoader(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return projection;
    }

    @Override
    protected String[] getSelectionArgs() {
        return selectionArgs;
    }

    @NonNull
    @Override
    protected String getSelection() {
        return selection;
    }

    @Override
    protected int getLoaderIdBase() {
        return 20;
    }

    @Override
    protected void fillItems(Cursor data, ArrayList<ImageItem> allMedia, ArrayList<ImageFolder> imageFolders) {
        // On an empty cursor moveToFirst returns false, and both lists are left untouched.
        if (data.moveToFirst()) {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if
            // a requested column is not in the result.
            final int nameIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            final int pathIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            final int sizeIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            final int widthIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
            final int heightIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
            final int dateIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
            final int mimeIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
            final int dateTakenIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
            final int durationIndex = data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
            // Inside this do-while, continue jumps to the moveToNext condition, so a skipped row
            // still advances the cursor.
            do {
                String mimeType = data.getString(mimeIndex);
                // Rows with no MIME type, with a MIME type containing "tiff", or with no file path
                // are dropped and appear in neither list.
                if (TextUtils.isEmpty(mimeType))
                    continue;

                if (mimeType.contains("tiff"))
                    continue;

                String imagePath = data.getString(pathIndex);
                if (TextUtils.isEmpty(imagePath)) continue;

                long size = data.getLong(sizeIndex);
                File file = new File(imagePath);
                // A stored size of 0 falls back to the file's length on disk, which File.length
                // also reports as 0 when the file is missing. For example, size 0 with a 5000-byte
                // file gives 5000.
                long length = size == 0 ? (file == null ? 0 : file.length()) : size;

                // DATE_ADDED is stored in seconds and is scaled to milliseconds here, so 120
                // becomes 120000. DATE_TAKEN and DURATION are passed through unchanged.
                ImageItem item = ImageItem.MediaItemFactory
                        .newBuilder()
                        .setName(data.getString(nameIndex))
                        .setPath(imagePath)
                        .setSize(length)
                        .setWidth(data.getInt(widthIndex))
                        .setHeight(data.getInt(heightIndex))
                        .setMimeType(mimeType)
                        .setAddTime(data.getLong(dateIndex) * 1000)
                        .setDateTaken(data.getLong(dateTakenIndex))
                        .setDuration(data.getLong(durationIndex)).build();
                allMedia.add(item);
                // The item is added to allMedia before this check, so a file without a parent
                // directory is still listed but belongs to no folder.
                File parentDir = file == null ? null : file.getParentFile();
                if (parentDir == null) {
                    continue;
                }

                // The lookup uses a fresh ImageFolder with only name and path set, and relies on
                // ImageFolder's equals to match an existing entry.
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.name = parentDir.getName();
                imageFolder.path = parentDir.getAbsolutePath();
                if (!imageFolders.contains(imageFolder)) {
                    ArrayList<ImageItem> images = new ArrayList<>();
                    images.add(item);
                    // The first item seen for a directory becomes its cover, so which item is the
                    // cover depends on cursor order.
                    imageFolder.cover = item;
                    imageFolder.items = images;
                    imageFolders.add(imageFolder);
                } else {
                    // Later items from a known directory are appended to that folder's existing
                    // list, and its cover stays unchanged.
                    imageFolders.get(imageFolders.indexOf(imageFolder)).items.add(item);
                }

            } while (data.moveToNext());
        }
    }
}
