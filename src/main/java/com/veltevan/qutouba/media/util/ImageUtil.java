/*
 * Downsamples an image file into a JPEG copy in the thumbnail directory and returns the copy's
 * path. Whenever the copy can't be made, the source path is returned instead. Also reads a file's
 * MIME type or dimensions by decoding bounds only.
 */
package com.veltevan.qutouba.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.common.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static final String TAG = "ImageUtil";
    
    public static String compressToCache(File imageFile, int maxWidth, int maxHeight) {
        // Entries are keyed by file name alone, so same-named files from different folders share
        // one entry.
        File cacheFile = new File(StoragePaths.ThumbDir.getPath(), imageFile.getName());
        if (cacheFile == null) {
            return imageFile.getAbsolutePath();
        }

        if (TextUtils.isEmpty(cacheFile.getAbsolutePath())) {
            return imageFile.getAbsolutePath();
        }

        // An existing entry is returned as is, without checking its dimensions against the
        // requested maximum.
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }

        try {
            // The empty file is created first; if that fails, the source path is used.
            cacheFile.createNewFile();
        } catch (IOException e) {
            return imageFile.getAbsolutePath();
        }

        BufferedOutputStream bos = null;
        try {
            // A zero maximum makes the sample size division throw ArithmeticException, which is
            // caught below and yields the source path.
            BitmapFactory.Options opt = getImageBounds(imageFile.getAbsolutePath());
            // Decodes at the largest power-of-two step that keeps both sides at or above the
            // maximum, e.g. 1600x1600 with 720x720 is decoded at 800x800.
            opt.inSampleSize = Math.max(1, Math.min(opt.outWidth / maxWidth, opt.outHeight / maxHeight));
            // Cleared so that decodeFile returns pixels instead of only reading bounds again.
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
            if (bitmap == null) {
                // An undecodable file leaves no empty cache entry behind.
                cacheFile.delete();
                return imageFile.getAbsolutePath();
            }
            bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
            // Always JPEG at quality 60, whatever the source format; transparency is not kept.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)) {
                throw new IOException("cannot write " + cacheFile);
            }
            bos.flush();
            bitmap.recycle();
            return cacheFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed write leaves no cache file behind to be returned by the next call.
        cacheFile.delete();
        return imageFile.getAbsolutePath();
    }

    /**
     * Only the header is read; outMimeType stays null when the file can't be decoded.
     */
    public static String getImageMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        String mimeType = options.outMimeType;
        Logger.log("image type -> ", mimeType);
        return mimeType;
    }

    /**
     * The returned options carry outWidth, outHeight and outMimeType without any pixel data.
     */
    public static BitmapFactory.Options getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

}
