/*
 * Downloads an APK to a given file, checks it and opens the system installer, reporting progress
 * in a notification. start first checks any file already at the path, and one that passes the MD5
 * and signature checks is installed with no download. Otherwise DownloadHandler reports start,
 * progress, completion and error to a listener that updates the notification, and on completion
 * the file is checked again before it is installed.
 */
package com.veltevan.qutouba.qt.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.common.util.FileUris;
import com.veltevan.qutouba.notification.ChannelManager;
import com.veltevan.qutouba.notification.ChannelType;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.download.DownloadHandler;
import com.veltevan.qutouba.qt.download.DownloadListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApkUpgradeTask {

    /**
     * Every update from every task posts under this one ID, so each call replaces the previous
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 0x100;

    private String url;
    private File apkFile;
    private String md5;
    private Context context;
    /**
     * Static, so it is shared by all tasks: set true when a download starts and false on
     * completion or error.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public ApkUpgradeTask(Context context, String url, File apkFile, String md5) {
        this.context = context;
        this.url = url;
        this.apkFile = apkFile;
        this.md5 = md5;
        initNotification();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every later update edits this same builder, so the title set in showDownloading carries
        // over to the done and error states.
        notificationBuilder = new NotificationCompat.Builder(context, ChannelManager.ensureChannel(ChannelType.DEFAULT));

    }
    public void start() {
        // A valid file already on disk, for example from an earlier download of the same version,
        // is installed at once with no download notification.
        if (isApkValid()) {
            onDownloadComplete();
        } else {
            new DownloadHandler(url, apkFile, new DownloadListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength) {
                    // Percent of the 0 to 100 bar, e.g. 512 of 2048 bytes gives 25. The multiply
                    // comes first so integer division does not round to 0; a contentLength of 0
                    // throws ArithmeticException.
                    updateProgress((int) (bytesRead * 100 / contentLength));
                }

                @Override
                public void onStart() {
                    showDownloading();
                }

                @Override
                public void onComplete() {
                    // The downloaded file must pass the same MD5 and signature checks; on failure
                    // isApkValid has already deleted it before the error is shown.
                    if (isApkValid()) {
                        onDownloadComplete();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onError() {
                    showError();
                }
            }).start();
        }
    }


    private void updateProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.getNotification());
    }

    private void showDownloading() {
        downloading.set(true);
        notificationBuilder.setContentTitle(context.getString(R.string.app_update))
                .setContentText(context.getString(R.string.upgrade_downloading))
                .setSmallIcon(android.R.drawable.stat_sys_download);

        // Indeterminate until the first onProgress call sets a real percentage.
        notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.getNotification());
    }

    private void onDownloadComplete() {
        downloading.set(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_download_end));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.getNotification());
        // The done state is posted and then removed right away, so no notification remains once
        // the installer opens.
        notificationManager.cancel(NOTIFICATION_ID);
        installApk();
    }

    private void showError() {
        downloading.set(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_error));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.getNotification());
    }

    private void installApk() {

        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application object, not from an
        // activity.
        apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the file through the URI that FileUris returns.
        apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        apkIntent.setDataAndType(FileUris.getUri(apkFile), "application/vnd.android.package-archive");
        App.getInstance().startActivity(apkIntent);
    }

    private boolean isApkValid() {

        if (apkFile != null && apkFile.exists()) {
            boolean valid = UpgradeHelper.verifyMd5(md5, apkFile)
                    && UpgradeHelper.verifySignature(context, apkFile);

            if (!valid) {
                // Removing the bad file makes the next start download it again rather than fail on
                // the same file.
                apkFile.delete();
            } else {
                return true;
            }
        }

        return false;
    }

}
