/*
 * Creates a Uri for a local file. Above API 23 it returns a content Uri from the FileProvider
 * whose authority is the package name plus ".provider"; below that it returns a plain file Uri.
 * getUri uses the app-wide context.
 */
package com.veltevan.qutouba.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.veltevan.qutouba.base.App;

import java.io.File;

/**
 * FileUris
 */

public class FileUris {

    public static Uri getUri(File file) {
        return getUriForContext(App.getContext(), file);
    }

    public static Uri getUriForContext(Context context, File file) {
        if (Build.VERSION.SDK_INT > 23) {
            String authority = context.getPackageName() + ".provider";
            return FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
