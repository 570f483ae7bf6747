package com.veltevan.qutouba.base;

import android.os.Environment;

public final class AppConstants {

    /**
     * Read once when the class loads, and ends with a slash so file names append directly.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/qutouba/";

    public static final String CACHE_PATH = ROOT_DIR + "cache/";
}
