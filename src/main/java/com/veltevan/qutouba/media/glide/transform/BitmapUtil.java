/*
 * Helpers for bitmaps that a Canvas can draw into. The chosen config keeps RGBA_F16 on API 26 and
 * up and otherwise uses ARGB_8888. A bitmap in any other config is redrawn into a pooled bitmap of
 * the chosen config.
 */
package com.veltevan.qutouba.media.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BitmapUtil {
    public static void clearCanvas(Canvas canvas){
        canvas.setBitmap(null);
    }

    @NonNull
    public static Bitmap.Config getSafeConfig(@NonNull Bitmap bitmap){
        // RGBA_F16 exists only from API 26, so the version check has to come first.
        if(Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())){
            return Bitmap.Config.RGBA_F16;
        }else{
            return Bitmap.Config.ARGB_8888;
        }
    }

    public static Bitmap convertToSafeConfig(@NonNull BitmapPool pool, @NonNull Bitmap bitmap){
        Bitmap.Config safeConfig = getSafeConfig(bitmap);
        if(safeConfig.equals(bitmap.getConfig())){
            return bitmap;
        }
        // The source is neither recycled nor returned to the pool; the caller keeps it.
        Bitmap newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), safeConfig);
        (new Canvas(newBitmap)).drawBitmap(bitmap, 0.0F, 0.0F, null);
        return newBitmap;
    }
}
