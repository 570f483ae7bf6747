/*
 * Configures the app's Glide setup: plain default request options, a 20 MB LRU memory cache, and a
 * 60 MB disk cache that prefers external cache storage. Manifest module scanning is turned off and
 * no extra components are registered.
 */
package com.veltevan.qutouba.media.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.veltevan.qutouba.common.storage.StoragePaths;

@GlideModule
public class CacheGlideModule extends AppGlideModule {

    private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 20;//内存缓存20M
    private static final int DISK_CACHE_SIZE = 60 * 1024 * 1024;//磁盘缓存60M

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also looking for modules declared in the manifest.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions());
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        // The disk cache is replaced only when the thumbnail path is non-empty; otherwise Glide
        // keeps its default. The factory writes under the context's cache directory, not the
        // thumbnail directory.
        if (!TextUtils.isEmpty(StoragePaths.ThumbDir.getPath())){
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, DISK_CACHE_SIZE));
        }
    }
}
