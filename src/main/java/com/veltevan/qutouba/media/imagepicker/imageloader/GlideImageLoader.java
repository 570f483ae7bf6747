/*
 * Glide-backed ImageLoader that loads local files by path, either into an ImageView or as a
 * background file fetch, and reports the outcome through LoadCallback. Each path is turned into a
 * file Uri, so callers must pass filesystem paths. Every request caches both source and decoded
 * data on disk. cancel works on the requests tied to one view, while clearMemory empties Glide's
 * app-wide memory cache.
 */
package com.veltevan.qutouba.media.imagepicker.imageloader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.media.ImageLoader.LoadCallback;
import com.veltevan.qutouba.media.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * 缩放并剪切封面显示图片
     */
    @Override
    public void display(Context context, String path, final ImageView imageView, int width, int height) {
        // Center-crops to the target box and then rounds the corners by 4dp, in that order, so the
        // rounding is applied to the cropped edges. override decodes at width x height, and
        // dontAnimate shows the result without a fade.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_normal_impl)
                .error(R.drawable.placeholder_normal_impl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4.0F)))
                .override(width, height)
                .dontAnimate();

        Glide.with(context).asDrawable()
                .apply(options)
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }

    /**
     * 显示图片，加载完成后回调
     */
    @Override
    public void displayWithCallback(Context context, String path, final ImageView imageView, int width, int height, final LoadCallback callback) {
        // A resource id of 0 means no placeholder or error drawable, so the view keeps what it
        // showed until the image arrives. Hardware bitmaps are disallowed so the decoded pixels
        // stay readable in software. With no override, Glide sizes the load from the target view.
        RequestOptions options = new RequestOptions()
                .error(0)
                .placeholder(0)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig();

        Glide.with(context).asDrawable()
                .apply(options)
                .load(Uri.fromFile(new File(path)))
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // callback may be null; the load still goes ahead and only the
                        // notification is skipped.
                        if (callback != null) {
                            callback.onReady();
                        }
                        // Returning false lets Glide still set the drawable on the view.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载文件，完成后回调
     */
    @Override
    public void downloadFile(Context context, String path, final LoadCallback callback) {
        RequestOptions options = new RequestOptions()
                .error(0)
                .placeholder(0)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig();

        // The file is fetched with submit() rather than into a view, and the returned future is
        // not kept, so the callback is the only way a caller learns the result.
        Glide.with(context).asFile()
                .apply(options)
                .load(Uri.fromFile(new File(path)))
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onReady();
                        }
                        // Returning true tells Glide that the listener consumed the result, so the
                        // file is not passed on to the submit target.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        return false;
                    }
                })
                .submit();
    }

    @Override
    public void cancel(View container) {
        // Clears any Glide request attached to this view, which cancels a load in flight and
        // releases its resource.
        Glide.with(container).clear(container);
    }

    @Override
    public void clearMemory() {
        // Empties Glide's memory cache for the whole app through the application context; Glide
        // requires this call on the main thread.
        Glide.get(App.getContext()).clearMemory();
    }
}
