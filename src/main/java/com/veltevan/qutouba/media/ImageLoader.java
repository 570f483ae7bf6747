/*
 * Static helpers that use Glide to show images in ImageViews, fetch bitmaps synchronously,
 * download files, and cancel requests or clear memory. Most view loaders build a RequestOptions
 * with placeholder, error drawable, disk cache strategy and crop transforms, then load into the
 * view. Two kinds of input exist. loadImage, loadAvatar, loadTransformed, loadVideoCover and
 * loadPreview pass the string to Glide unchanged, while the loadWithTransformAndPlaceholder family
 * turns it into a local file Uri.
 */
package com.veltevan.qutouba.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ImageSizes;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoader {

    /**
     * 带监听的获取图片
     */
    public interface LoadCallback {

        void onReady();

        void onFailed();
    }

    public static void loadImage(ImageView imageView, String path) {
        loadImageWithPlaceholder(imageView, path, R.drawable.placeholder_normal_impl, false);
    }

    /**
     * 带占位的普通图片
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String path, @DrawableRes int placeholder, boolean disableAni) {
        // An empty or null path skips Glide and shows the placeholder right away.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholder);
        } else {
            // ALL caches both the original data and the transformed result on disk. The same
            // drawable serves as placeholder and error image.
            RequestOptions options = new RequestOptions().error(placeholder).placeholder(placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (disableAni) {
                // dontAnimate stops Glide's fade-in, so the image appears at once.
                options.dontAnimate();
            }
            Glide.with(imageView.getContext())
                    .asDrawable()
                    .apply(options)
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * 带监听的获取图片
     */
    public static void loadImageWithCallback(ImageView imageView, String path, @DrawableRes int placeholder, final LoadCallback callback, boolean disableAni) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholder);
        } else {
            RequestOptions options = new RequestOptions().error(placeholder).placeholder(placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (disableAni) {
                options.dontAnimate();
            }

            // The callback only hears the outcome. Both handlers return false, so Glide still puts
            // the loaded image or the error drawable into the view.
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return handleReady(resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return false;
                }

                boolean handleReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onReady();
                    }
                    return false;
                }
            };
            Glide.with(imageView.getContext())
                    .asDrawable()
                    .apply(options)
                    .load(path)
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * 头像
     */
    public static void loadAvatar(ImageView imageView, String path) {
        // Avatars use one default drawable for both loading and failure, and are cropped to a
        // circle.
        loadWithOptions(imageView, path, R.drawable.avatar_default, R.drawable.avatar_default, false);
    }

    /**
     * 加载
     */
    private static void loadWithOptions(ImageView imageView, String path, int placeholder, int error, boolean disableHardware) {
        Context context = imageView.getContext();
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .centerCrop()
                .circleCrop()
                .dontAnimate()
                .placeholder(placeholder)
                .error(error);

        //禁用硬件位图
        if (disableHardware) {
            // Hardware bitmaps cannot be read pixel by pixel; disallowing them makes Glide produce
            // ordinary bitmaps. loadAvatar passes false, so it keeps Glide's default.
            options.disallowHardwareConfig();
        }

        Glide.with(context)
                .asDrawable()
                .apply(options)
                .load(path)
                .into(imageView);
    }


    /**
     * 带圆角的图片
     */
    public static void loadRoundImage(ImageView imageView, String path) {
        // Rounds the corners by 4 dp, with one drawable for both placeholder and error.
        loadTransformed(imageView, path, 4, R.drawable.placeholder_round_4_impl, R.drawable.placeholder_round_4_impl);
    }


    /**
     * 通用加载
     */
    public static void loadTransformed(ImageView imageView, String path,
                                       Integer round, int placeholder, int error) {
        Context context = imageView.getContext();

        CenterCrop centerCrop = new CenterCrop();
        // A null round falls back to 4 dp; otherwise the dp value is converted to pixels, so round
        // 8 becomes RoundedCorners(dp2px(8)).
        Transformation<Bitmap> corners = round == null ? defaultRounded() : createRounded(round);
        // transforms applies in order: the image is first cropped to fill the view, then its
        // corners are rounded, so the radius applies to the cropped result.
        RequestOptions options = new RequestOptions().transforms(centerCrop, corners).placeholder(placeholder).error(error);

        Glide.with(context)
                .asDrawable()
                .apply(options)
                .load(path)
                .into(imageView);
    }


    public static Bitmap loadBitmap(String path) {
        // SIZE_ORIGINAL on both sides asks for the image at its own size instead of scaling it to
        // a target.
        return fetchBitmap(path, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Blocks the calling thread until Glide finishes. Any failure, including interruption, is
     * logged and returns null, so callers must check the result. The application context is used,
     * so the load is not tied to any screen's lifecycle.
     */
    public static Bitmap fetchBitmap(String path, int width, int height) {
        try {
            // RESOURCE caches only the decoded, resized bitmap on disk. fitCenter scales the image
            // to fit inside width by height while keeping its aspect ratio.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
            FutureTarget<Bitmap> futureTarget = Glide.with(App.getContext())
                    .asBitmap()
                    .apply(options)
                    .load(path)
                    .into(width, height);
            return futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is first encoded as PNG bytes, for which the quality value of 100 is
            // ignored, so that Glide can decode the bytes again at the new size.
            source.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] buffer = baos.toByteArray();
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
            FutureTarget<Bitmap> futureTarget = Glide.with(App.getContext())
                    .asBitmap()
                    .apply(options)
                    .load(buffer)
                    .into(width, height);
            // Waits for the result like fetchBitmap does. On failure it returns null, and the
            // source bitmap is not modified.
            return futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 普通图片
     */
    public static void loadImageNoTransform(ImageView imageView, String path) {
        // With no extra transform, only CenterCrop is applied.
        loadWithTransform(imageView, path, null);
    }

    public static void loadRounded(ImageView imageView, String path, int placeholder) {
        // Rounds the corners by 4 dp and uses the caller's placeholder, which also serves as the
        // error drawable.
        loadWithTransformAndPlaceholder(imageView, path, defaultRounded(), placeholder);
    }

    public static void loadCircle(ImageView imageView, String path) {
        loadWithTransform(imageView, path, new CircleCrop());
    }

    public static void loadDefaultRounded(ImageView imageView, String path) {
        loadWithTransform(imageView, path, defaultRounded());
    }

    private static void loadWithTransform(ImageView imageView, String path, Transformation<Bitmap> transform) {
        loadWithTransformAndPlaceholder(imageView, path, transform, R.drawable.placeholder_normal_impl);
    }

    private static Transformation<Bitmap> defaultRounded() {
        return createRounded(4);
    }

    private static Transformation<Bitmap> createRounded(int dp) {
        // Converts dp to pixels for the screen density, so 4 dp covers more pixels on denser
        // screens.
        return new RoundedCorners(DensityUtil.dp2px(dp));
    }


    private static void loadWithTransformAndPlaceholder(ImageView imageView, String path, Transformation<Bitmap> transform, int placeholder) {
        Context context = imageView.getContext();
        // RESOURCE caches only the transformed result, unlike the ALL strategy of the string-based
        // loaders.
        RequestOptions baseOptions = new RequestOptions()
                .error(placeholder)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // CenterCrop always runs first, so any following rounding or circle crop works on an image
        // that already fills the view.
        RequestOptions options = transform != null ? baseOptions.transforms(new CenterCrop(), transform)
                : baseOptions.transform(new CenterCrop());
        // The path is wrapped as a local file Uri, so a remote URL will not load here, and a null
        // path makes the File constructor throw NullPointerException. Every loader routed through
        // this method expects a file on disk.
        Glide.with(context)
                .asDrawable()
                .apply(options)
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }

    /**
     * 下载图片
     *
     * @param path 图片地址
     */
    public static void downloadImage(final Context context, String path) {
        // downloadOnly fetches the original file into Glide's cache. Only on success is the file
        // passed to ImageSizes.saveJpgToAlbum; nothing else happens on failure.
        Glide.with(context).load(path).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                handleFile(resource, transition);
            }
            void handleFile(@NonNull File resource, @Nullable Transition<? super File> transition) {
                ImageSizes.saveJpgToAlbum(context, resource);
            }
        });
    }

    public static void downloadImageTo(Context context, String path, SimpleTarget<File> callback) {
        // The caller's target receives the downloaded file and must handle failure itself.
        Glide.with(context)
                .load(path)
                .downloadOnly(callback);
    }

    //视频显示封面  缩略图
    public static void loadVideoThumb(ImageView imageView, Uri filePath) {
        // A null Uri returns without touching the view, which keeps whatever it showed before.
        if (filePath == null)
            return;

        // Only the Uri's path part is reused and rebuilt as a file Uri, so the Uri must name a
        // local file. The video placeholder covers both loading and failure.
        loadWithTransformAndPlaceholder(imageView, filePath.getPath(), null, R.drawable.placeholder_video_impl);
    }

    //视频显示封面
    public static void loadVideoCover(ImageView imageView, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        Context context = imageView.getContext();
        // Unlike loadVideoThumb, this passes the path to Glide as a plain string and applies only
        // centerCrop, with no rounding.
        RequestOptions options = new RequestOptions().error(R.drawable.placeholder_video_impl)
                .placeholder(R.drawable.placeholder_video_impl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop();

        Glide.with(context)
                .asDrawable()
                .apply(options)
                .load(filePath)
                .into(imageView);
    }

    public static void loadPreview(ImageView imageView, ImageItem item, final LoadCallback callback, int width, int height) {
        Context context = imageView.getContext();
        // The preview skips the memory cache and keeps only the source data on disk, so each load
        // decodes the image again at the requested size. The size override applies only when both
        // sides are positive; for example, 1080 by 0 loads the image at its own size.
        RequestOptions opt = new RequestOptions()
                .skipMemoryCache(true)//禁止Glide内存缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA);//只缓存原来分辨率的图片

        // Zero means the image's own size.
        if (width > 0 && height > 0)
            opt.override(width, height);

        // Reports the same way as loadImageWithCallback: the callback hears the outcome, and
        // returning false lets Glide set the drawable.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return handleReady(resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailed();
                }
                return false;
            }

            boolean handleReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onReady();
                }
                return false;
            }
        };

        // item.getPath() goes to Glide unchanged, with no placeholder or error drawable set.
        Glide.with(context)
                .asDrawable()
                .apply(opt)
                .load(item.getPath())
                .listener(listener)
                .into(imageView);
    }


    /**
     * 取消图片下载
     */
    public static void clearRequest(View childView) {
        // Cancels any pending Glide load for the view and frees the resource it held.
        Glide.with(childView).clear(childView);
    }


    /**
     * Drops Glide's in-memory bitmap cache, while disk caches stay. Glide requires this call on
     * the main thread.
     */
    public static void clearMemory() {
        //清空Glide内存缓存
        Glide.get(App.getContext()).clearMemory();
    }


}
