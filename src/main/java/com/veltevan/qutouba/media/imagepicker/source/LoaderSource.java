/*
 * Base for media sources that query MediaStore through a support CursorLoader and turn the cursor
 * into folders. The constructor registers a loader with the activity's LoaderManager, either for
 * all media or for files under one path. When the loader finishes, handleCursor rebuilds the
 * shared folder list from the rows that subclasses map in fillItems, puts an all-media folder
 * first and delivers the list. load() triggers a reload only when a subclass turns reloading on.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 基于media的CursorLoader加载媒体（图片和视频）填充Folder配置Grid列表的父类
 */
public abstract class LoaderSource extends ImageSource
        implements LoaderManager.LoaderCallbacks {

    /**
     * Offsets added to the subclass's base id, so each subclass gets its own pair of loader ids.
     */
    private static final int LOADER_ALL_ID = 0;
    private static final int LOADER_PATH_ID = 1;

    /**
     * The same list object is cleared and delivered on every load, so a consumer that keeps it
     * sees it change on the next load.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Kept so load() and handleCursor can start, force and stop the same loader.
     */
    private final Loader loader;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A cursor loader always hands back a Cursor here.
        handleCursor(loader, ((Cursor) data));
    }

    LoaderSource(FragmentActivity context, String path) {
        this.activity = context;
        LoaderManager manager = context.getSupportLoaderManager();
        // A null path takes the all-media id; otherwise the path travels in the args bundle to
        // onCreateLoader.
        if (path == null) {
            //未指定路径时加载全部媒体
            loader = manager.initLoader(getLoaderId(LOADER_ALL_ID), null, this);
        } else {
            Bundle args = new Bundle();
            args.putString("path", path);
            loader = manager.initLoader(getLoaderId(LOADER_PATH_ID), args, this);
        }
    }

    /**
     * E.g. a base of 10 gives id 10 for all media and 11 for a path.
     */
    protected int getLoaderId(int id) {
        return getLoaderIdBase() + id;
    }

    @Override
    public void load() {
        //延迟一秒后强制重新加载
        if (isReloadEnabled()) {
            // The Handler is bound to the looper of the calling thread, so load() must be called
            // on a thread with a looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.startLoading();
                    loader.forceLoad();
                }
            }, 1000);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = getContentUri();
        // With a folder path only the media under that folder are loaded.
        String path = args != null ? args.getString("path") : null;
        // Folder mode replaces the subclass's selection with a LIKE on the file path, e.g.
        // "/sdcard/DCIM" becomes "/sdcard/DCIM/%", which matches files in subfolders too.
        return new CursorLoader(activity, uri, getProjection(),
                path == null ? getSelection() : MediaStore.MediaColumns.DATA + " LIKE ?",
                path == null ? getSelectionArgs() : new String[]{new File(path, "%").getPath()},
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoaderReset(Loader loader) {
        System.out.println("--------");
    }

    /**
     * Runs for every loader result; the folder list is rebuilt from scratch each time.
     */
    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        folders.clear();
        if (cursor != null) {
            buildFolders(cursor);
        }

        // Delivered even when the cursor is null, in which case the list is empty.
        deliver(folders);
        // Stops the loader after each result only when reloading is on; load() starts it again.
        if (isReloadEnabled())
            loader.stopLoading();

    }

    /**
     * 创建目录
     */
    private void buildFolders(Cursor cursor) {
        // 全部图片
        ArrayList<ImageItem> allMedia = new ArrayList<>();

        // Subclasses fill both the flat list and the per-folder list from the same cursor rows.
        fillItems(cursor, allMedia, folders);

        // With no rows there is no all-media folder, so an empty cursor delivers an empty list.
        if (cursor.getCount() > 0) {
            //创建'所有图片“目录
            ImageFolder allPhotosAlbum = new ImageFolder();
            allPhotosAlbum.name = this.activity.getResources().getString(R.string.all_images);
            allPhotosAlbum.path = "/";
            // A blank item built by the factory serves as cover when the rows gave no items.
            allPhotosAlbum.cover = allMedia.size() > 0
                    ? allMedia.get(0) : ImageItem.MediaItemFactory.newBuilder().build();
            allPhotosAlbum.items = allMedia;
            // Index 0 puts the all-media folder ahead of every real folder.
            folders.add(0, allPhotosAlbum);
        }

    }

    /**
     * 获取加载或查询的列表
     */
    protected abstract void fillItems(Cursor cursor, ArrayList<ImageItem> all, ArrayList<ImageFolder> folders);

    /**
     * 加载器id的基数
     */
    protected abstract int getLoaderIdBase();

    /**
     * Subclasses override this to enable the delayed reload in load() and the stop after each
     * result.
     */
    public boolean isReloadEnabled() {
        return false;
    }


    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    /**
     * Used only when no path is given; in folder mode it is replaced by the LIKE clause.
     */
    @NonNull
    protected abstract String getSelection();

    /**
     * Paired with getSelection and used only when no path is given.
     */
    protected abstract String[] getSelectionArgs();


}
