/*
 * Resolves directories on external storage and under the fixed app root, and keeps them current as
 * media is mounted or removed. init registers a media broadcast receiver and then calls
 * refreshDirectories, which reads the storage state into the shared static field and recomputes
 * the cached path of each nested directory class. The same refresh repeats on every matching
 * broadcast. Getters return a cached path only while the last read state still allows writing, so
 * they return null before init has run and while storage is unavailable.
 */
package com.veltevan.qutouba.common.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.veltevan.qutouba.base.AppConstants;

import java.io.File;

public final class StoragePaths {

    /**
     * Registers with the given context and then refreshes once directly, so paths are ready when
     * init returns.
     */
    public static void init(final Context context, final String picturesSubDir) {
        IntentFilter filter = createMediaFilter();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context intentContext, Intent intent) {
                refreshDirectories(intentContext, picturesSubDir);
            }
        }, filter);
        refreshDirectories(context, picturesSubDir);
    }

    private static void refreshDirectories(Context context, String picturesSubDir) {
        // Must come first: each initPath below checks this state through getExternalDir, and an
        // unavailable state leaves that cachedDir null.
        state = readStorageState();
        LogDir.initPath(context);
        NimDir.initPath(context);
        // Pictures paths are computed on each call; only the sub-directory name is stored here.
        PicturesDir.setSubDir(picturesSubDir);
        ThumbDir.initPath(context);
        ApkDir.initPath(context);
        MovieDir.initPath(context);
        FaceDir.initPath(context);
    }

    private enum StorageState {
        unavailable,
        readable,
        writable
    }

    /**
     * Starts unavailable, so every storage check fails until the first refresh.
     */
    private static StorageState state = StorageState.unavailable;

    private static String getRootDir(Context context) {
        return AppConstants.ROOT_DIR;
    }

    private static String getExternalDir(Context context, String subDir) {
        // Read access is enough here; the getters check writability later.
        if (!isStorageUsable(false)) {
            return null;
        }
        // One entry per storage volume, null for volumes that are not available; the first
        // non-null entry is returned.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, subDir);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    return dir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Creating the directory needs a writable state, while merely locating it needs a readable
     * one; the result is null unless the directory exists after the optional mkdirs.
     */
    private static String getPublicDir(boolean createDir, String type) {
        if (!isStorageUsable(createDir)) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && createDir) {
            dir.mkdirs();
        }
        return dir.exists() ? dir.getAbsolutePath() : null;
    }

    /**
     * Worked through: writable passes both checks, readable passes only when writing is not
     * needed, and unavailable passes neither.
     */
    private static boolean isStorageUsable(boolean needWritable) {
        if (needWritable) {
            if (state != StorageState.writable) {
                return false;
            }
        } else {
            if (state == StorageState.unavailable) {
                return false;
            }
        }
        return true;
    }

    private static StorageState readStorageState() {
        String status = Environment.getExternalStorageState();
        // MEDIA_MOUNTED maps to writable and MEDIA_MOUNTED_READ_ONLY to readable; any other state,
        // such as removed or shared, maps to unavailable.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return StorageState.writable;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            return StorageState.readable;
        }
        return StorageState.unavailable;
    }

    public static final class AppDir {
        /**
         * Only joins the root and the name; nothing is checked or created.
         */
        public static String getPath(Context context, String subDirName) {
            return new File(getRootDir(context), subDirName).getAbsolutePath();
        }
    }

    public static final class FileHelper {
        public static String getFilePath(Context context, String subDirName, String fileName) {
            // Creates the directory if needed and returns null when it still does not exist; the
            // file itself is not created.
            String dirPath = ensureDir(context, subDirName);
            if (TextUtils.isEmpty(dirPath)) {
                return null;
            }
            return new File(dirPath, fileName).getAbsolutePath();
        }

        public static String getDirPath(Context context, String subDirName) {
            return new File(getRootDir(context), subDirName).getAbsolutePath();
        }

        private static String ensureDir(Context context, String subDirName) {
            File dir = new File(getRootDir(context), subDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.exists() ? dir.getAbsolutePath() : null;
        }
    }

    public static final class PicturesDir {
        private static String subDir;

        public static void setSubDir(String subDirName) {
            subDir = subDirName;
        }

        public static String getPicturesDir() {
            return getPublicDir(false, Environment.DIRECTORY_PICTURES);
        }

        public static String getWritablePicturesDir() {
            return getPublicDir(true, Environment.DIRECTORY_PICTURES);
        }

        /**
         * Returns an empty string rather than null when the public pictures directory is not
         * writable; otherwise it returns the joined path even if mkdirs failed.
         */
        public static String getSubDirPath() {
            String path = getWritablePicturesDir();
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            File dir = new File(path, subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }

        public static String getExternalPicturesDir(Context context) {
            return getExternalDir(context, Environment.DIRECTORY_PICTURES);
        }
    }

    public static final class LogDir {
        private static final String DIR_NAME = "log";
        private static String cachedDir;

        private static void initPath(Context context) {
            // Resolved once per refresh with only read access required, so a read-only mount still
            // caches a path that the writable getters below refuse to return.
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        private static String resolvePath(boolean needWritable) {
            return (cachedDir != null && isStorageUsable(needWritable)) ? cachedDir : null;
        }

        public static String getPath() {
            // Same check as resolvePath(true); all four public getters here need writable storage
            // and return the same directory.
            return (cachedDir != null && isStorageUsable(true)) ? cachedDir : null;
        }

        public static String getWritablePath() {
            return resolvePath(true);
        }

        public static String getArchivePath() {
            return resolvePath(true);
        }

        public static String getSharePath() {
            return resolvePath(true);
        }
    }

    public static final class NimDir {
        private static final String DIR_NAME = "nim";
        private static String cachedDir;

        private static void initPath(Context context) {
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        private static String resolvePath(boolean needWritable) {
            return (cachedDir != null && isStorageUsable(needWritable)) ? cachedDir : null;
        }

        public static String getPath() {
            return (cachedDir != null && isStorageUsable(true)) ? cachedDir : null;
        }
    }

    /**
     * Like LogDir, resolves a fixed sub-directory of the app's external files area and serves it
     * only while storage is writable; the classes below follow the same pattern.
     */
    public static final class ThumbDir {
        private static final String DIR_NAME = "thumb";
        private static String cachedDir;

        private static void initPath(Context context) {
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        public static String getPath() {
            return (cachedDir != null && isStorageUsable(true)) ? cachedDir : null;
        }
    }

    public static final class ApkDir {
        private static final String DIR_NAME = "apk";
        private static String cachedDir;

        private static void initPath(Context context) {
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        private static String resolvePath(boolean needWritable) {
            return (cachedDir != null && isStorageUsable(needWritable)) ? cachedDir : null;
        }

        public static String getPath() {
            return resolvePath(true);
        }
    }

    public static final class MovieDir {
        private static final String DIR_NAME = "movie";
        private static String cachedDir;

        private static void initPath(Context context) {
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        private static String resolvePath(boolean needWritable) {
            return (cachedDir != null && isStorageUsable(needWritable)) ? cachedDir : null;
        }

        public static String getPath() {
            return resolvePath(true);
        }
    }

    public static final class FaceDir {
        private static final String DIR_NAME = "face";
        private static String cachedDir;

        private static void initPath(Context context) {
            cachedDir = getExternalDir(context, DIR_NAME);
        }

        public static String getPath() {
            return (cachedDir != null && isStorageUsable(true)) ? cachedDir : null;
        }
    }

    private static IntentFilter createMediaFilter() {
        IntentFilter filter = new IntentFilter();
        // Every listed action triggers a full refresh, whether the media arrived or went away.
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry the volume's file: uri, so the filter must name that scheme.
        filter.addDataScheme("file");
        return filter;
    }

    public static String buildHashedPath(String root, String hashSource, String fileName) {
        // The key needs at least five characters; a null key or one of four or fewer characters
        // throws.
        if (TextUtils.isEmpty(hashSource) || hashSource.length() <= 4) {
            throw new IllegalArgumentException("Key Length must bigger than 4");
        }
        String seg1 = hashSource.substring(0, 2);
        String seg2 = hashSource.substring(2, 4);
        // Example: root "/root", key "abcdef" and file "a.jpg" give "/root/ab/cd/a.jpg", spreading
        // files over two levels of two-character folders.
        return String.format("%s/%s/%s/%s", root, seg1, seg2, fileName);
    }
}
