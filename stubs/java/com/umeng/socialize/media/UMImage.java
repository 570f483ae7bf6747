// Stand-in for Umeng Social's UMImage: an image to share, from a bitmap, encoded bytes or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Object source;

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, byte[] data) {
        source = data;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
