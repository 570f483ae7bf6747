/*
 * Contract for loading local images into views or in the background, reporting completion through
 * LoadCallback, plus per-view cancelling and freeing of memory.
 */
package com.veltevan.qutouba.media.imagepicker.imageloader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.veltevan.qutouba.media.ImageLoader.LoadCallback;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation must itself be serializable to be written out
 * along with an object that holds it.
 */
public interface ImageLoader extends Serializable {

    void display(Context context, String path, ImageView imageView, int width, int height);

    void displayWithCallback(Context context, String path, ImageView imageView, int width, int height, LoadCallback callback);

    void downloadFile(Context context, String path, LoadCallback callback);

    void cancel(View container);

    void clearMemory();
}
