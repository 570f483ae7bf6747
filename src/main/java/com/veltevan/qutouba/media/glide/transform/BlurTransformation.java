/*
 * Glide transformation that shrinks the decoded bitmap to 30% of the target size and blurs it,
 * returning a pool-backed resource. Equality, hash and disk cache key depend only on the radius,
 * so requests with the same radius share cached output. If scaling or blurring throws, the input
 * resource is returned unchanged.
 */
package com.veltevan.qutouba.media.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.veltevan.qutouba.media.util.BitmapBlur;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class BlurTransformation implements Transformation<Bitmap> {
    /**
     * Hashed into the disk cache key; changing it makes earlier cached blurs unreachable.
     */
    private static final String ID = "im.yixin.media.glide.transformation.BlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    BitmapPool bitmapPool;
    private int radius;

    public BlurTransformation(Context context, int radius){
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        // For a 1080x1920 target this gives 324x576, so the blur works on about 9% of the pixels.
        int newWidth = (int)(outWidth * 0.3f);
        int newHeight = (int)(outHeight * 0.3f);
        try {
            // extractThumbnail scales and center-crops to exactly the new size.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
            bitmap = BitmapBlur.blur(bitmap, radius);
        } catch (Exception e) {
            e.printStackTrace();
            return resource;
        }
        return BitmapResource.obtain(bitmap, this.bitmapPool);
    }

    /**
     * Instances with the same radius are equal, matching the hash and the disk cache key below.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Writes the radius as four big-endian bytes, so radius 3 and radius 4 give different
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
