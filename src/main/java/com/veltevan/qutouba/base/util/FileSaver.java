package com.veltevan.qutouba.base.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file on a background thread and reports on the main thread.
 */
public final class FileSaver {

    /**
     * isCancelled is checked on the worker thread between chunks and again on the main thread
     * before reporting.
     */
    public interface SaveCallback {
        void onSuccess();

        void onFailure();

        boolean isCancelled();
    }

    public static void save(final String srcPath, final String dstPath, final SaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies off the main thread, then posts the result so the callbacks run on the
                // main looper.
                final boolean saved = copy(srcPath, dstPath, callback);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled save reports nothing, neither success nor failure.
                        if (callback.isCancelled()) {
                            return;
                        }
                        if (saved) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(String srcPath, String dstPath, SaveCallback callback) {
        File dst = new File(dstPath);
        dst.getParentFile().mkdirs();
        // At least 4096 bytes; a pooled buffer may be longer, so writes use the read count.
        byte[] buffer = BufferPool.acquire(4096);
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            int read;
            // Cancelling stops the loop but still returns true, leaving the bytes copied so far;
            // save's cancelled check then drops the report.
            while ((read = in.read(buffer)) != -1 && !callback.isCancelled()) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The buffer goes back to the pool on every path, including failure.
            BufferPool.release(buffer);
        }
    }
}
