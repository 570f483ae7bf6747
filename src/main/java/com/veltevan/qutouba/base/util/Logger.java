package com.veltevan.qutouba.base.util;

import android.util.Log;

import com.veltevan.qutouba.LogConfig;

public final class Logger {

    private static LogConfig config = LogConfig.get();

    /**
     * Replaces the level for every later call from any thread.
     */
    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        // Compares android.util.Log priorities; at the default DEBUG level, debug, log and e all
        // print.
        if (priority >= config.getLevel()) {
            // String.valueOf turns a null message into "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
